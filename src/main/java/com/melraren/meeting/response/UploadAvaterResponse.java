package com.melraren.meeting.response;

/** The avatar upload reply (its own envelope: code 0 = OK, the image address in model). */
public class UploadAvaterResponse {
    private int code;
    private String message;
    private ModelBean model;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ModelBean getModel() {
        return model;
    }

    public static class ModelBean {
        private String visitUrl;

        public String getVisitUrl() {
            return visitUrl;
        }
    }
}
