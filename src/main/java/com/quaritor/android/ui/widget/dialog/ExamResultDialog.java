/*
 * Shows the result of a submitted exam: the score and the verdict, with two buttons whose texts
 * and listeners the caller sets (e.g. do the exam again, go on learning).
 */
package com.quaritor.android.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quaritor.android.R;

public class ExamResultDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    /**
     * Each view is looked up once, right after the layout is set, so all later setters only change
     * text or listeners on these fixed views.
     */
    private final TextView scoreText;
    private final TextView resultText;
    private final Button yesButton;
    private final Button noButton;

    public ExamResultDialog(Context context) {
        super(context);
        // The no-title request has to come before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exam_result);
        scoreText = (TextView) findViewById(R.id.exam_result_score);
        resultText = (TextView) findViewById(R.id.exam_result_text);
        yesButton = (Button) findViewById(R.id.exam_result_yes);
        noButton = (Button) findViewById(R.id.exam_result_no);
    }

    /**
     * The given score gets "分" appended, so passing "85" shows "85分"; any number formatting is
     * left to the caller.
     */
    public void setScoreText(String score) {
        scoreText.setText(score + "分");
    }

    public void setResultText(String result) {
        resultText.setText(result);
    }

    /**
     * A tap only calls the listener and does not close the dialog, so the listener has to dismiss
     * it if needed; a null listener fails on the first tap.
     */
    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        yesButton.setText(text);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYesClick();
            }
        });
    }

    /**
     * Works like the yes button: the same text-then-listener setup, and a tap does not dismiss the
     * dialog.
     */
    public void setNoOnclickListener(String text, final onNoOnclickListener listener) {
        noButton.setText(text);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoClick();
            }
        });
    }
}
