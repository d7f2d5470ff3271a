/*
 * Rebuilds a NodeInfo from a Parcel by reading eleven strings and then ten ints in a fixed order.
 * A Parcel carries no field names, so the writer must write the same fields in exactly this order
 * and with these types. One field out of place shifts every later read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimenia.comic.control.NodeInfo;

public final class NodeInfoCreator implements Parcelable.Creator<NodeInfo> {

    @Override
    public NodeInfo createFromParcel(Parcel parcel) {
        NodeInfo nodeinfo = new NodeInfo();
        nodeinfo.nodeId = parcel.readString();
        nodeinfo.title = parcel.readString();
        nodeinfo.url = parcel.readString();
        nodeinfo.parentId = parcel.readString();
        nodeinfo.imagePath = parcel.readString();
        nodeinfo.author = parcel.readString();
        nodeinfo.description = parcel.readString();
        nodeinfo.updateTime = parcel.readString();
        nodeinfo.localPath = parcel.readString();
        nodeinfo.fileName = parcel.readString();
        nodeinfo.extra = parcel.readString();
        nodeinfo.type = parcel.readInt();
        nodeinfo.index = parcel.readInt();
        nodeinfo.pageCount = parcel.readInt();
        nodeinfo.width = parcel.readInt();
        nodeinfo.height = parcel.readInt();
        nodeinfo.state = parcel.readInt();
        nodeinfo.progress = parcel.readInt();
        nodeinfo.size = parcel.readInt();
        nodeinfo.flags = parcel.readInt();
        nodeinfo.version = parcel.readInt();
        return nodeinfo;
    }

    @Override
    public NodeInfo[] newArray(int size) {
        return new NodeInfo[size];
    }
}
