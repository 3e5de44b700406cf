/*
 * One page of notifications, with unread and total counts, paging fields and the list of ListBean
 * items that NotificationAdapter shows.
 */
package com.sollerex.cpt_main.bean;

import java.util.List;

public class NotificationBean {
    public int unreadCount;
    public int count;
    public int curPage;
    public int pageSize;
    public int countPage;
    public List<ListBean> list;


    public static class NotifiactionData {
        public String settle_id;
        public String child_id;
        public String batch_sn;
        public String record_id;
        public String job_id;
        public String member_promotion_id;
        public String promotion_id;
    }

    /**
     * NotificationAdapter passes id to its click listener, and is_read drives the read icon. The
     * data field holds related ids as strings.
     */
    public static class ListBean {
        public int id;
        public String title;
        public String time;
        public String content;
        public int employer_id;
        public String type;
        public int requisition_id;
        public int is_read;
        public NotifiactionData data;
    }

}
