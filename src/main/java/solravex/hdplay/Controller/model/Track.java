/*
 * Carries one video's eleven string fields and two flags between screens and tools, and travels
 * between activities as a Parcelable. writeToParcel writes the strings and then the flags as
 * bytes, and the Parcel constructor reads them back in that same order. Several getter and setter
 * names are aliases for one field, so a value set through one name is read back through the
 * others.
 */
package solravex.hdplay.Controller.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as it travels from a MediaStore or playlist row to the player and the tools. Several
 * names share one field: path = stream = data, title = name = displayName, albumName =
 * channelTitle = folder, albumId = channelId, date = publishedAt.
 */
public class Track implements Parcelable {

    private String id;
    private String title;
    private String albumId;
    private String albumName;
    private String duration;
    private String path;
    private String type;
    private String date;
    private String resolution;
    private String artwork;
    private String album;
    private boolean online;
    private boolean saved;

    public Track() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so swapping two reads would quietly put, for example, the title into albumId.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        albumId = in.readString();
        albumName = in.readString();
        duration = in.readString();
        path = in.readString();
        type = in.readString();
        date = in.readString();
        resolution = in.readString();
        artwork = in.readString();
        album = in.readString();
        // Each boolean travels as one byte: any nonzero byte reads back as true, and writeToParcel
        // writes only 1 or 0.
        online = in.readByte() != 0;
        saved = in.readByte() != 0;
    }

    /**
     * Used to rebuild Track objects from a Parcel, for example the list that VideoPlayerActivity
     * reads with getParcelableArrayListExtra.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new Track[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads; a new field has to go in at
        // the same place in both methods.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(albumId);
        dest.writeString(albumName);
        dest.writeString(duration);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(date);
        dest.writeString(resolution);
        dest.writeString(artwork);
        dest.writeString(album);
        // true becomes 1 and false 0, which the != 0 test turns back into the same values.
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeByte((byte) (saved ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * getName and getDisplayName both return the same title field as getTitle.
     */
    public String getName() {
        return title;
    }

    public String getDisplayName() {
        return title;
    }

    /**
     * Writes the same field as setTitle, so whichever of the two runs last sets the title.
     */
    public void setDisplayName(String displayName) {
        this.title = displayName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * albumId has no getter of its own and is read only through this name; setAlbumId and
     * setChannelId both write it.
     */
    public String getChannelId() {
        return albumId;
    }

    public void setChannelId(String channelId) {
        this.albumId = channelId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getChannelTitle() {
        return albumName;
    }

    public void setChannelTitle(String channelTitle) {
        this.albumName = channelTitle;
    }

    /**
     * Folder and channel title are both albumName, so a video's folder is whatever setAlbumName or
     * setChannelTitle stored last.
     */
    public String getFolder() {
        return albumName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * path, stream and data are one field; VideoPlayerActivity plays getPath, so a track filled in
     * with setStream plays that same location.
     */
    public String getStream() {
        return path;
    }

    public void setStream(String stream) {
        this.path = stream;
    }

    public String getData() {
        return path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * date is written by setDate or setPublishedAt and read only here.
     */
    public String getPublishedAt() {
        return date;
    }

    public void setPublishedAt(String publishedAt) {
        this.date = publishedAt;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getArtwork() {
        return artwork;
    }

    public void setArtwork(String artwork) {
        this.artwork = artwork;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
