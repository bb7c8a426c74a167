/*
 * One row of the upload_data table: a flower or check-in record read from the magic bar and not
 * yet uploaded.
 */
package com.quaritor.android.magicbar.db;

public class UploadData {
    public int id;
    public int senderId;
    public int receiveId;
    public String dataTime;
    /** rf 红花, gf 金花, chkin 签到, chkout 签退 */
    public String type;
    public String codeData;
    public String createdAt;

    @Override
    public String toString() {
        return "UploadData{" +
                "id=" + id +
                ", senderId=" + senderId +
                ", receiveId=" + receiveId +
                ", dataTime='" + dataTime + '\'' +
                ", type='" + type + '\'' +
                ", codeData='" + codeData + '\'' +
                ", createdAt='" + createdAt + '\'' +
                '}';
    }
}
