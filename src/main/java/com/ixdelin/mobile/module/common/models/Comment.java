/*
 * Holds a product review: the author, whether it is anonymous, a score, the text, the creation
 * time, the chosen attribute text, the picture URLs and a seller reply. It is Serializable, so
 * every field must stay serializable.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {
    private String billNum;
    private int productId;
    private int memId;
    private String userName;
    private boolean anonymous;
    private int score;
    private String content;
    private long createdAt;
    private String proCustomAttrInfo;
    /**
     * Starts empty so addPics can append on a fresh object. The concrete ArrayList type keeps the
     * field serializable.
     */
    private ArrayList<String> pics = new ArrayList<>();
    private String businessReply;

    public String getUserName() {
        return userName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public int getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getProCustomAttrInfo() {
        return proCustomAttrInfo;
    }

    /**
     * Returns the live list, so changes a caller makes show up in this comment.
     */
    public List<String> getPics() {
        return pics;
    }

    public String getBusinessReply() {
        return businessReply;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Appends rather than replaces, so two calls keep both batches. A null argument makes addAll
     * throw NullPointerException.
     */
    public void addPics(List<String> pics) {
        this.pics.addAll(pics);
    }
}
