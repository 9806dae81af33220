/*
 * Binds the review rows into a RecyclerView, one item_answer row per AnswerRow, with the list
 * given at construction read on each bind.
 */
package helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnovio.mathgames.R;

import model.AnswerRow;

import java.util.List;

/**
 * One row a question: the question, its answer and the player's answer.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.RowHolder> {
    private final Context context;
    private final List<AnswerRow> rows;

    public AnswerAdapter(Context context, List<AnswerRow> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only to size it.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // The list is read directly, so it must change only together with a notify call on the
        // adapter.
        AnswerRow row = rows.get(position);
        holder.question.setText(row.question);
        holder.answer.setText(row.answer);
        holder.yourAnswer.setText(row.yourAnswer);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Looks up the three text views once per row view, so binding only sets text.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;
        final TextView yourAnswer;

        RowHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.tv_question);
            answer = itemView.findViewById(R.id.tv_answer);
            yourAnswer = itemView.findViewById(R.id.tv_your_answer);
        }
    }
}
