package com.melraren.meeting.response;

/** The reply to binding a company (or a trial): the text to show. */
public class BindingResponse extends BaseResponse<BindingResponse.ResBean> {
    public static class ResBean {
        private String prompt;

        public String getPrompt() {
            return prompt;
        }
    }
}
