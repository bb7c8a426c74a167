/*
 * The stub server's exam calls (ExamService): an exam's questions (options unchecked), and scoring
 * an answered exam. The app sends the whole answered ExamInfo back, which names no exam: the exam
 * is the seeded one whose questions the answers name, and each of its questions counts as right
 * when the options checked are exactly the seeded answers (the is_answer the app sends back is not
 * trusted). Score = right / questions * 100, rounded.
 */
package com.quaritor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

class ExamRoutes {

    static void register(final StubServer server) {
        server.route("exam/questions", request -> {
            request.user();
            JsonObject exam = server.find("exams", "id", request.get("exam_id"));
            if (exam == null) {
                throw new StubServer.ApiError(404, "没有这套练习题");
            }
            JsonArray questions = new JsonArray();
            for (JsonElement element : exam.getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                JsonObject view = new JsonObject();
                view.add("name", question.get("name"));
                view.add("mutli", question.get("mutli"));
                JsonArray options = new JsonArray();
                for (JsonElement option : question.getAsJsonArray("options")) {
                    JsonObject optionView = new JsonObject();
                    optionView.add("name", option.getAsJsonObject().get("name"));
                    optionView.addProperty("checked", "0");
                    optionView.add("is_answer", option.getAsJsonObject().get("is_answer"));
                    options.add(optionView);
                }
                view.add("options", options);
                questions.add(view);
            }
            JsonObject info = new JsonObject();
            info.add("questions", questions);
            return info;
        });

        server.route("exam/commit", request -> {
            request.user();
            JsonArray answered;
            try {
                answered = new JsonParser().parse(request.get("exam_info")).getAsJsonObject().getAsJsonArray("questions");
            } catch (JsonParseException | IllegalStateException | NullPointerException e) {
                throw new StubServer.ApiError(1, "答题数据有误");
            }
            JsonObject exam = null;
            int named = 0;
            for (JsonElement element : server.table("exams")) {
                int count = 0;
                for (JsonElement question : element.getAsJsonObject().getAsJsonArray("questions")) {
                    if (answer(answered, question.getAsJsonObject().get("name").getAsString()) != null) {
                        count++;
                    }
                }
                if (count > named) {
                    named = count;
                    exam = element.getAsJsonObject();
                }
            }
            if (exam == null) {
                throw new StubServer.ApiError(404, "没有这套练习题");
            }
            JsonArray questions = exam.getAsJsonArray("questions");
            int right = 0;
            for (JsonElement element : questions) {
                JsonObject question = element.getAsJsonObject();
                JsonObject answer = answer(answered, question.get("name").getAsString());
                if (answer != null && options(answer, "checked").equals(options(question, "is_answer"))) {
                    right++;
                }
            }
            int score = Math.round(right * 100f / questions.size());
            String verdict = score >= 90 ? "太棒了！" : score >= 60 ? "不错，继续加油！" : "还需努力，再看看课程吧！";
            JsonObject result = new JsonObject();
            result.addProperty("score", String.valueOf(score));
            result.addProperty("result", "共" + questions.size() + "题，答对" + right + "题。" + verdict);
            return result;
        });
    }

    private static JsonObject answer(JsonArray answered, String name) {
        for (JsonElement element : answered) {
            JsonElement answerName = element.getAsJsonObject().get("name");
            if (answerName != null && answerName.getAsString().equals(name)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The names of the options of a question whose flag is "1". */
    private static Set<String> options(JsonObject question, String flag) {
        Set<String> names = new HashSet<>();
        JsonArray options = question.getAsJsonArray("options");
        if (options != null) {
            for (JsonElement element : options) {
                JsonObject option = element.getAsJsonObject();
                if (option.has(flag) && "1".equals(option.get(flag).getAsString())) {
                    names.add(option.get("name").getAsString());
                }
            }
        }
        return names;
    }
}
