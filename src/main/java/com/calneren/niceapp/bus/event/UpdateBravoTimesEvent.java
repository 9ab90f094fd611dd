/*
 * Holds an article id and a count as public ints, assigned in constructor argument order.
 */
package com.calneren.niceapp.bus.event;

/**
 * 更新文章点赞数
 */
public class UpdateBravoTimesEvent {

    public int articleId;
    public int upNumber;

    public UpdateBravoTimesEvent(int id, int upNum) {
        articleId = id;
        upNumber = upNum;
    }
}
