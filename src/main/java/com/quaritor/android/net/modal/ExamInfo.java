/*
 * A course exam: its questions with their options. The answers are marked in place (checked,
 * isDone) and the whole object is sent back as JSON to be scored.
 */
package com.quaritor.android.net.modal;

import java.util.List;

public class ExamInfo {

    public List<Question> questions;

    /** One question; mutli "1" allows several answers, "0" one. */
    public static class Question {
        public String mutli;
        public String name;
        public List<Option> options;
        public boolean isDone;

        /** One option; checked and is_answer are "1" or "0". */
        public static class Option {
            public String name;
            public String checked;
            public String is_answer;
        }
    }
}
