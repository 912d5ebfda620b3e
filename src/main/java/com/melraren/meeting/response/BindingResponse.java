package com.melraren.meeting.response;

/** The reply to binding a company (or a trial): the text to show. */
public class BindingResponse {
    private int code;
    private String msg;
    private ResBean res;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResBean getRes() {
        return res;
    }

    public static class ResBean {
        private String prompt;

        public String getPrompt() {
            return prompt;
        }
    }
}
