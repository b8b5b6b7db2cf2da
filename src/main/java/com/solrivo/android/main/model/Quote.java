package com.solrivo.android.main.model;

/** A row of the quotes table; status is its favourite flag (1 = favourite). */
public class Quote {

    private final String quote;
    private final String author;
    private int status;

    public Quote(String quote, String author, int status) {
        this.quote = quote;
        this.author = author;
        this.status = status;
    }

    public String getQuote() {
        return quote;
    }

    public String getAuthor() {
        return author;
    }

    /** The quote's key in the table: its text. */
    public String getName() {
        return quote;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFavorite() {
        return status;
    }
}
