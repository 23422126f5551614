/*
 * Realm-stored text in English, Simplified and Traditional Chinese. The two Chinese getters fall
 * back to English when their own value is null or empty, so a missing translation shows English
 * text. The append methods build each value up piece by piece.
 */
package com.galvetro.sdk.data.db.realm;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import io.realm.RealmObject;

public class Translatable extends RealmObject {

    @Expose
    private String en;
    @Expose
    private String zhCn;
    @Expose
    private String zhTw;

    public Translatable() {
    }

    /**
     * The argument order is en, zhTw, zhCn, which puts Traditional before Simplified, unlike the
     * field order.
     */
    public Translatable(String en, String zhTw, String zhCn) {
        this.en = en;
        this.zhTw = zhTw;
        this.zhCn = zhCn;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getZhCn() {
        // TextUtils.isEmpty treats null and "" alike, so with zhCn "" and en "Exit" this returns
        // "Exit".
        if (TextUtils.isEmpty(zhCn))
            return en;

        return zhCn;
    }

    public void setZhCn(String zhCn) {
        this.zhCn = zhCn;
    }

    public String getZhTw() {
        if (TextUtils.isEmpty(zhTw))
            return en;

        return zhTw;
    }

    public void setZhTw(String zhTw) {
        this.zhTw = zhTw;
    }

    public void appendEn(String en) {
        // A null current value counts as empty, so appending "A" to null gives "A", not "nullA".
        this.en = (this.en == null ? "" : this.en) + en;
    }

    public void appendZhCn(String zhCn) {
        this.zhCn = (this.zhCn == null ? "" : this.zhCn) + zhCn;
    }

    public void appendZhTw(String zhTw) {
        this.zhTw = (this.zhTw == null ? "" : this.zhTw) + zhTw;
    }

    @Override
    public String toString() {
        // Returns the English text only, which may be null.
        return en;
    }
}
