-- The dictionary database, created on first start by data.Settings2 (this file, then seed.sql).
-- One statement per line group, each ending with ';' at the end of a line.

-- The dictionary: one row per headword. meaning is Bangla (comma separated senses), pos the part of
-- speech ('idiom' for an idiom, 'homophone' for a group of words that sound alike, word/word),
-- synonyms/antonyms comma separated English words, example an English sentence.
-- add_update = 1 for words the user added or changed; speciality = '1' for the special (GRE) list;
-- category = Category.serial of the word-book category the word belongs to (-1 none).
CREATE TABLE EB (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL, meaning TEXT, pos TEXT,
    synonyms TEXT, antonyms TEXT, example TEXT, add_update INTEGER DEFAULT 0, speciality TEXT DEFAULT '0',
    category INTEGER DEFAULT -1);
CREATE INDEX eb_word ON EB (word COLLATE NOCASE);

-- Word-book categories, shown in serial order (serial = category index 0..59).
CREATE TABLE Category (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, meaning TEXT, serial INTEGER);

-- Quotes; favorite 1 = marked favourite.
CREATE TABLE quotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, quote TEXT NOT NULL, author TEXT,
    favorite INTEGER DEFAULT 0);

-- Favourites, history (with the session id active when the word was searched, -1 none) and the
-- word-of-the-day log. ins_time in ms.
CREATE TABLE wn_lwp_new (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL, b_meaning TEXT,
    ins_time INTEGER);
CREATE TABLE wn_history_new (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL, b_meaning TEXT,
    ins_time INTEGER, session INTEGER DEFAULT -1);
CREATE TABLE wn_word_of_day (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL, b_meaning TEXT,
    ins_time INTEGER);

-- Search sessions (history groups).
CREATE TABLE bsession (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, ins_time INTEGER);

-- Game players and the word-matching game's scores (time = when played, ms; duration = seconds
-- taken; level 1 = 3x3, 2 = 4x4).
CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE);
CREATE TABLE wrd_matching (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, time INTEGER,
    score INTEGER, duration TEXT, total_words INTEGER, found INTEGER, grade TEXT, level INTEGER);

-- English meanings shown on the home page: senses of a word by part of speech, each with an
-- optional example (several rows a word; K18-K21 limit how many a part of speech shows).
CREATE TABLE EE (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL, pos TEXT, definition TEXT,
    example TEXT);
CREATE INDEX ee_word ON EE (word COLLATE NOCASE);
