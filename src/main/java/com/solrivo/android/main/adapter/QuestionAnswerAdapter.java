/*
 * Shows pairs of text from two parallel arrays; row i holds entry i of the questions above entry i
 * of the answers.
 */
package com.solrivo.android.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;

/**
 * Rows of a question (or name) with its answer below; entry i of one array pairs with entry i of
 * the other.
 */
public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.Holder> {

    private final LayoutInflater inflater;
    private final String[] questions;
    private final String[] answers;

    /**
     * Both arrays are kept as given and must be non-null, because getItemCount reads their
     * lengths.
     */
    public QuestionAnswerAdapter(Context context, String[] questions, String[] answers) {
        this.inflater = LayoutInflater.from(context);
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_question_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // getItemCount keeps positions below both lengths, so neither array is indexed out of
        // range.
        holder.question.setText(questions[position]);
        holder.answer.setText(answers[position]);
    }

    @Override
    public int getItemCount() {
        // The shorter array sets the count, so unmatched entries of the longer one are not shown.
        // For example, 5 questions with 4 answers give 4 rows, and an empty array gives none.
        return Math.min(questions.length, answers.length);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;

        Holder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.tv_question);
            answer = itemView.findViewById(R.id.tv_answer);
        }
    }
}
