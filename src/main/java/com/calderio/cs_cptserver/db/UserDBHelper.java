/*
 * Holds the logged-in user and their departments in LitePal. saveUser writes the user as the row
 * flagged curuser "1" and replaces the whole Department table with the given list tagged by uid.
 * getCurUser reads the last User row and getDepartment filters departments by its uid, so saveUser
 * must run before those reads; deleteAll clears both tables.
 */
package com.calderio.cs_cptserver.db;

import com.android.basiclib.uitls.CheckUtil;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.User;

import java.util.List;

import org.litepal.LitePal;

public class UserDBHelper {

    private static final UserDBHelper ourInstance = new UserDBHelper();

    public static UserDBHelper getInstance() {
        return ourInstance;
    }

    private UserDBHelper() {
    }

    public void deleteAll() {
        LitePal.deleteAll(User.class);
        LitePal.deleteAll(Department.class);
    }

    public User getCurUser() {
        // Reads the last User row, not the row flagged curuser.
        return LitePal.findLast(User.class);
    }


    public List<Department> getDepartment() {
        // Depends on getCurUser returning a user, so call it only after saveUser has stored one.
        return LitePal.where("uid = ?", getCurUser().getUid() + "").find(Department.class);
    }


    public Department getDepartmentById(String departId) {
        List<Department> departmentEntities = LitePal.where("department_id=?", departId).find(Department.class);
        if (!CheckUtil.isEmpty(departmentEntities)) {
            return departmentEntities.get(0);
        }

        return null;

    }

    /**
     * 根据部门id，获取当前的部门名称
     */
    public String getDepartmentNameById(String departId) {
        // Same lookup as getDepartmentById, but yields an empty string instead of null when the id
        // is unknown.
        List<Department> departmentEntities = LitePal.where("department_id=?", departId).find(Department.class);
        if (!CheckUtil.isEmpty(departmentEntities)) {
            return departmentEntities.get(0).getName();
        }

        return "";

    }

    public void saveUser(Integer uid, String token, String name, String logo, List<Department> departmentList, String hq) {

        User user = new User();
        user.setUid(uid);
        user.setName(name);
        user.setLogo(logo);
        user.setHq(hq);
        user.setCuruser("1");
        user.setToken(token);
        // Rewrites the existing curuser row in place, so a repeated login updates it instead of
        // adding another user row.
        user.saveOrUpdate("curuser=?", "1");

        // Every department is dropped, not only this uid's, before the new list is saved with uid
        // set on each.
        LitePal.deleteAll(Department.class);
        for (Department department : departmentList) {
            department.setUid(uid);
            department.save();
        }

    }
}
