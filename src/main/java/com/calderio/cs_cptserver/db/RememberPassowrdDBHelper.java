/*
 * Keeps remembered login name and password pairs in LitePal, each stamped with its save time in
 * milliseconds. Both readers ignore rows whose stamp falls outside a fixed window counted back
 * from the current clock. Saving a name overwrites its earlier row, deleting removes it, and the
 * readers pick either the newest recent row or a unique recent match for a typed name prefix.
 */
package com.calderio.cs_cptserver.db;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.calderio.cs_cptserver.bean.RememberPasswordEntity;

import java.util.List;

import org.litepal.LitePal;

public class RememberPassowrdDBHelper {
    private static final RememberPassowrdDBHelper dbHelper = new RememberPassowrdDBHelper();

    public static RememberPassowrdDBHelper getInstance() {
        return dbHelper;
    }

    public void deleteRememberPassword(String userName) {
        LitePal.deleteAll(RememberPasswordEntity.class, "user_name = ?", userName);
    }


    /**
     * 获取当前还没有过期的账号密码
     */
    public RememberPasswordEntity getLastRememberPassword() {
        long lastTime = System.currentTimeMillis() - 889032704L;// 超过约10天就不处理
        // Sorted newest first, so get(0) is the most recently saved account still inside the
        // window; null when none qualifies.
        List<RememberPasswordEntity> rememberPasswordEntities = LitePal.where("update_time > ?", lastTime + "").order("update_time desc").find(RememberPasswordEntity.class);
        if (!CheckUtil.isEmpty(rememberPasswordEntities))
            return rememberPasswordEntities.get(0);
        else
            return null;

    }

    public RememberPasswordEntity queryRememberPassword(String userName) {


        long lastTime = System.currentTimeMillis() - 889032704L;// 超过约10天就不处理
        // Prefix match: "li" becomes "li%" and finds both "lisa" and "liam".
        List<RememberPasswordEntity> rememberPasswordEntities = LitePal.where("update_time > ? and user_name like ?", lastTime + "", userName + "%").find(RememberPasswordEntity.class);
        YYLogUtils.w("查询数据库成功-》:" + rememberPasswordEntities.toString());

        // Only an unambiguous single match is returned; if "li" hits two accounts, or none, the
        // result is null.
        if (!CheckUtil.isEmpty(rememberPasswordEntities)) {
            if (rememberPasswordEntities.size() == 1)
                return rememberPasswordEntities.get(0);
        }

        return null;
    }

    public void saveRememberPassowrd(String userName, String password) {
        RememberPasswordEntity passwordEntity = new RememberPasswordEntity();
        passwordEntity.setUser_name(userName);
        passwordEntity.setPassword(password);
        passwordEntity.setUpdate_time(System.currentTimeMillis());
        // Updates the row already stored for this name or inserts a new one, and the fresh
        // update_time puts it back inside the read window.
        passwordEntity.saveOrUpdate("user_name = ?", userName);
        YYLogUtils.w("保存DB成功-> 记住了用户名和密码");

    }

}
