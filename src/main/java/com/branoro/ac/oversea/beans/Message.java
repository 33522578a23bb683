package com.branoro.ac.oversea.beans;

/**
 * A push payload {"message": "..."}; the message's third ';'-separated field is the JSON of a
 * Content.
 */
public class Message {
    private String message;
    private Content content;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content {
        private String tips;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
