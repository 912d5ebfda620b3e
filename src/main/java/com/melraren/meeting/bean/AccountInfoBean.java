package com.melraren.meeting.bean;

/**
 * A saved account (account and password), stored as JSON; the region list reuses it with a
 * title (the area code) and content (the region's name).
 */
public class AccountInfoBean {
    private String account;
    private String password;
    private String title;
    private String content;

    public AccountInfoBean(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public AccountInfoBean(String account, String password, String title, String content) {
        this(account, password);
        this.title = title;
        this.content = content;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
