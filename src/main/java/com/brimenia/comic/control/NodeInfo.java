package com.brimenia.comic.control;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.NodeInfoCreator;

/**
 * One node of a catalogue tree, as the parser reads it from a Node response. Parcels the same
 * eleven strings and ten ints, in the same order, that NodeInfoCreator reads back.
 */
public class NodeInfo implements Parcelable {
	public static final Parcelable.Creator<NodeInfo> CREATOR = new NodeInfoCreator();

	public String name, imgUrl, description, remarks, url, picLarge, picMiddle, picSmall, id, pid, entityId;
	public String nodeId, title, parentId, imagePath, author, updateTime, localPath, fileName, extra;
	public int type, style, level, wrap, totalSubnode, subnodeCountPerPage, isSupportPaging, sequence;
	public int index, pageCount, width, height, state, progress, size, flags, version;
	public ArrayList properties = new ArrayList();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(nodeId);
		parcel.writeString(title);
		parcel.writeString(url);
		parcel.writeString(parentId);
		parcel.writeString(imagePath);
		parcel.writeString(author);
		parcel.writeString(description);
		parcel.writeString(updateTime);
		parcel.writeString(localPath);
		parcel.writeString(fileName);
		parcel.writeString(extra);
		parcel.writeInt(type);
		parcel.writeInt(index);
		parcel.writeInt(pageCount);
		parcel.writeInt(width);
		parcel.writeInt(height);
		parcel.writeInt(state);
		parcel.writeInt(progress);
		parcel.writeInt(size);
		parcel.writeInt(this.flags);
		parcel.writeInt(version);
	}
}
