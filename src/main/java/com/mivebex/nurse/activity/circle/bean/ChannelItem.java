package com.mivebex.nurse.activity.circle.bean;

import java.io.Serializable;

/**
 * Mutable item with an id, a name, an initials string, an order id, a selected value, a sort value
 * and a count of today's topics. Each setter stores the value it is given as is, with no checks.
 */
public class ChannelItem implements Serializable {
    private int id;
    private String name;
    private String initials;
    private int orderId;
    private int selected;
    private int sort;
    /**
     * Kept as a String, unlike the int fields beside it, so whatever text is set is stored without
     * any parsing.
     */
    private String today_topic_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setToday_topic_num(String today_topic_num) {
        this.today_topic_num = today_topic_num;
    }
}
