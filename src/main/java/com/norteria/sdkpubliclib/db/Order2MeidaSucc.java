package com.norteria.sdkpubliclib.db;

import org.litepal.crud.LitePalSupport;

/**
 * 已上报媒体的订单: orders already reported to the CPS channel, so none is reported twice.
 * Each field is a column of the same name (queried by uid and order_number).
 */
public class Order2MeidaSucc extends LitePalSupport {
    private String uid;
    /**
     * Together with uid, identifies one reported order.
     */
    private String order_number;
    /**
     * 保存时间戳(秒)
     */
    private String save_time;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getSave_time() {
        return save_time;
    }

    /**
     * Seconds as text. Parse before comparing: as text "999" sorts after "1000".
     */
    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
