/*
 * Holds one system message with every field exposed through a getter and setter. Fields other than
 * row and rowCounts start with a capital letter, and their setters assign without this. because
 * the lower-case parameter names never shadow them. All values are Strings except the notice id,
 * which is an int.
 */
package com.zendenor.fhtNative.entity;

/**
 * 系统消息（字段与服务器返回的json及MessageTB的列对应）
 */
public class SysMsgEntity {
    private String AddedTime;
    private String AdminID;
    private String Description;
    private String EndTime;
    /**
     * The only numeric field: as a primitive int, an unset notice id reads as 0 rather than null.
     */
    private int NoticeID;
    /**
     * row and rowCounts keep lower-case names, unlike the rest, and are stored as text rather than
     * numbers.
     */
    private String row;
    private String rowCounts;
    private String Status;
    private String Title;
    private String Type;

    public String getAddedTime() {
        return AddedTime;
    }

    public void setAddedTime(String addedTime) {
        AddedTime = addedTime;
    }

    public String getAdminID() {
        return AdminID;
    }

    public void setAdminID(String adminID) {
        AdminID = adminID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getNoticeID() {
        return NoticeID;
    }

    public void setNoticeID(int noticeID) {
        NoticeID = noticeID;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getRowCounts() {
        return rowCounts;
    }

    public void setRowCounts(String rowCounts) {
        this.rowCounts = rowCounts;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
