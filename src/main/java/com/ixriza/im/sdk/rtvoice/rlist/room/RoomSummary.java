/*
 * Describes one voice room for listing and lets Android pass it between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order and types that
 * writeToParcel writes them, and CREATOR is the entry point the framework uses to rebuild
 * instances through that constructor. Equality and hashing look only at the numeric id, so two
 * summaries with the same id but different names, counts or owners count as the same room in sets,
 * maps and list lookups. isEncryption turns the stored int lock flag into a boolean.
 */
package com.ixriza.im.sdk.rtvoice.rlist.room;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriza.sdk.component.annotation.Keep;

@Keep
public class RoomSummary implements Parcelable {

    /**
     * Android's Parcel machinery looks this field up by its exact name, so it must stay public,
     * static and named CREATOR; newArray only allocates, leaving every slot null.
     */
    public static final Creator<RoomSummary> CREATOR = new Creator<RoomSummary>() {
        @Override
        public RoomSummary createFromParcel(Parcel source) {
            return new RoomSummary(source);
        }

        @Override
        public RoomSummary[] newArray(int size) {
            return new RoomSummary[size];
        }
    };

    /**
     * room's id
     */
    private int id;
    private String alliance;
    /**
     * room's name
     */
    private String name;
    private String GVRoomName;
    private String ownerName;
    private String ownerDefaultAvatar;
    private String ownerAvatar;
    private int ownerAvatarFrameId;
    private String ownerUserId;
    private int onlineNum;
    private long createTime;
    /**
     * 0->未锁定，1->已锁定
     */
    private int isEncrypt;
    private String type;
    private int capacity;
    private String password;

    public RoomSummary() { }

    /**
     * Must mirror writeToParcel field by field: a field added, removed or reordered in only one of
     * the two shifts every later read, so for example createTime would be read from the bytes
     * meant for onlineNum and the rest of the object would be garbled.
     */
    protected RoomSummary(Parcel in) {
        this.id = in.readInt();
        this.alliance = in.readString();
        this.name = in.readString();
        this.GVRoomName = in.readString();
        this.ownerName = in.readString();
        this.ownerDefaultAvatar = in.readString();
        this.ownerAvatar = in.readString();
        this.ownerAvatarFrameId = in.readInt();
        this.ownerUserId = in.readString();
        this.onlineNum = in.readInt();
        this.createTime = in.readLong();
        this.isEncrypt = in.readInt();
        this.type = in.readString();
        this.capacity = in.readInt();
        this.password = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints, longs and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format that the Parcel constructor depends on; keep both lists
        // in step.
        dest.writeInt(this.id);
        dest.writeString(this.alliance);
        dest.writeString(this.name);
        dest.writeString(this.GVRoomName);
        dest.writeString(this.ownerName);
        dest.writeString(this.ownerDefaultAvatar);
        dest.writeString(this.ownerAvatar);
        dest.writeInt(this.ownerAvatarFrameId);
        dest.writeString(this.ownerUserId);
        dest.writeInt(this.onlineNum);
        dest.writeLong(this.createTime);
        dest.writeInt(this.isEncrypt);
        dest.writeString(this.type);
        dest.writeInt(this.capacity);
        dest.writeString(this.password);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlliance() {
        return alliance;
    }

    public void setAlliance(String alliance) {
        this.alliance = alliance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGVRoomName() {
        return GVRoomName;
    }

    public void setGVRoomName(String GVRoomName) {
        this.GVRoomName = GVRoomName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getOwnerDefaultAvatar() {
        return ownerDefaultAvatar;
    }

    public void setOwnerDefaultAvatar(String ownerDefaultAvatar) {
        this.ownerDefaultAvatar = ownerDefaultAvatar;
    }

    /**
     * Only the value 1 counts as locked; 0, 2, -1 or any other value all give false.
     */
    public boolean isEncryption() {
        return isEncrypt == 1;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public int getOwnerAvatarFrameId() {
        return ownerAvatarFrameId;
    }

    public void setOwnerAvatarFrameId(int ownerAvatarFrameId) {
        this.ownerAvatarFrameId = ownerAvatarFrameId;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id is compared, so a summary with id 7 named "A" equals one with id 7 named "B";
        // any subclass instance with the same id also matches because of instanceof.
        boolean equals = false;
        if (obj != null && obj instanceof RoomSummary) {
            RoomSummary room = (RoomSummary) obj;

            if (this.id == room.getId())
                equals = true;
        }

        return equals;
    }

    @Override
    public int hashCode() {
        // Derived from id alone, so it agrees with equals: 17 * 31 is 527, so id 10 hashes to 537.
        // Very large ids wrap around as int overflow, which still keeps equal ids on equal hashes.
        return id + 17 * 31;
    }
}
