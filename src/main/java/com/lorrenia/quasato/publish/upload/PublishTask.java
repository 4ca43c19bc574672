/*
 * Describes one publish job as a mutable record that PublishTaskManager stores by id and updates
 * in place. It can also be passed between Android components as a Parcelable, with fields written
 * and read back in one fixed order by writeToParcel and the Parcel constructor.
 */
package com.lorrenia.quasato.publish.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishTask implements Parcelable {

    public long id;
    public String taskId;
    public String coverImage;
    public int currentProgress;
    private boolean isPromotion;
    public UploadState state;
    public boolean isVisible;

    public String userName;

    public boolean isLocal = false;

    public int type;

    /**
     * New tasks start with progress 0 and are not visible, not local and not a promotion;
     * isPromotion is private with no setter, so only the Parcel constructor can make it true.
     */
    public PublishTask(long id, String userName, int type, String taskId, UploadState state, String coverImage) {
        this.id = id;
        this.userName = userName;
        this.type = type;
        this.taskId = taskId;
        this.state = state;
        this.coverImage = coverImage;
        this.isPromotion = false;
    }

    /**
     * Must read in exactly the order writeToParcel writes: one long, three strings, two ints,
     * three flag bytes. state is not written, so a rebuilt task has a null state until it is
     * updated.
     */
    protected PublishTask(Parcel in) {
        id = in.readLong();
        userName = in.readString();
        taskId = in.readString();
        coverImage = in.readString();
        currentProgress = in.readInt();
        type = in.readInt();
        isVisible = in.readByte() != 0;
        isLocal = in.readByte() != 0;
        isPromotion = in.readByte() != 0;
    }

    public static final Creator<PublishTask> CREATOR = new Creator<PublishTask>() {
        @Override
        public PublishTask createFromParcel(Parcel in) {
            return new PublishTask(in);
        }

        @Override
        public PublishTask[] newArray(int size) {
            return new PublishTask[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(userName);
        dest.writeString(taskId);
        dest.writeString(coverImage);
        dest.writeInt(currentProgress);
        dest.writeInt(type);
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeByte((byte) (isPromotion ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null-safe: a task with no state, such as one rebuilt from a parcel, reports false.
     */
    public boolean isSuccess() {
        return null != this.state && this.state == UploadState.STATE_PUBLISH_SUCCESS;
    }

    @Override
    public String toString() {
        return "PublishTask{" +
                "id=" + id +
                ", taskId='" + taskId + '\'' +
                ", state=" + state +
                ", coverImage='" + coverImage + '\'' +
                ", currentProgress=" + currentProgress +
                ", isPromotion=" + isPromotion +
                '}';
    }
}
