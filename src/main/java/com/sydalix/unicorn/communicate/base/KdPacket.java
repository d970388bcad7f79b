/*
 * Represents one framed packet: an 8-byte header (size, session id, state flags, type) followed by
 * a body held in a direct ByteBuffer. Packets to send are built from session fields, and native
 * code serialises each one into a buffer sized as header plus body. Received packets are built
 * from header and body arrays, or parsed natively from a buffer. The native calls need direct
 * buffers, so each path that stores or parses a body first copies heap data into a direct buffer.
 */
package com.sydalix.unicorn.communicate.base;

import com.sydalix.common.util.LogU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

//load memory and convert memory
public class KdPacket {
	private static final String TAG = "KdPacket";

	static {
		System.loadLibrary("sydalix-unicorn");
	}

	/**
	 * Header layout, in native byte order: int size at bytes 0 to 3, short session id at 4 to 5,
	 * flag byte at 6, type byte at 7.
	 */
	private static final int KD_PACKET_HEADER_SIZE = 8;

	public static final int TYPE_MSG   = 1;
	public static final int TYPE_FILE  = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_AUDIO = 4;
	public static final int TYPE_VIDEO_WITH_PTS = 5;

	/**
	 * Bit masks for the state argument; the packet keeps start, update and end as separate 0 or 1
	 * fields.
	 */
	public static final int STATE_START           = 1 << 0;
	public static final int STATE_UPDATE		  = 1 << 1;
	public static final int STATE_END             = 1 << 2;
	public static final int STATE_START_AND_END   = STATE_START | STATE_END;

	/**
	 * Total length with the header included; for example, a 20-byte body gives 28.
	 */
	private int size;
	private short sessionId;
	private int start;
	private int update;
	private int end;
	private int type;
	private ByteBuffer data;

	/**
	 * Builds a packet to be sent; bit 0 of state is start, bit 1 update, bit 2 end.
	 * @param sessionId
	 * @param state
	 * @param type
	 * @param data
	 */
	public KdPacket( short sessionId, int state, int type, ByteBuffer data) {
		// The body length is the buffer's limit, so callers pass buffers positioned at 0, as
		// packagedData does with a fresh wrap.
		this.size = KD_PACKET_HEADER_SIZE + data.limit();
		this.sessionId = sessionId;
		this.type = type;
		// Example: STATE_START_AND_END is 5 (binary 101), which gives start 1, update 0, end 1.
		this.start  =   (state & 0x01);
		this. update = ((state >> 1) & 0x01);
		this.end    = ((state >> 2) & 0x01);
		if (data.isDirect()) {
			this.data = data;
		} else {
			// Ensure direct byte buffer data
			this.data = ByteBuffer.allocateDirect(data.limit());
			this.data.order(ByteOrder.nativeOrder());
			this.data.position(0);
			this.data.put(data);
			this.data.position(0);
		}
	}

	/**
	 * Builds a received packet from its 8-byte header and its body.
	 * @param header
	 * @param data
	 */
	public KdPacket(byte[] header, byte[] data) {
		// Size and session id come from the header bytes, not from the body array's length.
		ByteBuffer bb = ByteBuffer.wrap(header).order(ByteOrder.nativeOrder());
		size = bb.getInt();
		sessionId = bb.getShort();

		// byte 6 holds the state flags, byte 7 the type
		byte flags = header[6];
		// OR into the zero-initialised fields sets each to 0 or 1; flags 0x05 give end 1, update
		// 0, start 1.
		end |= (flags & 0x04) >> 2;
		update |= (flags & 0x02) >> 1;
		start |= flags & 0x01;
		type = header[7];

		// A null body leaves data null, so getData then returns null.
		if (data != null) {
			ByteBuffer pktData = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
			pktData.put(data);
			pktData.position(0);
			this.data = pktData;
		}
	}

	/**
	 * For a heap buffer, the bytes from its position to its limit are copied into a direct buffer
	 * before the native parse.
	 */
	public static KdPacket parseFromData(ByteBuffer data) {
		if (data.isDirect()) {
			return nativeParseFromData(data);
		} else {
			ByteBuffer pktData = ByteBuffer.allocateDirect(data.limit());
			pktData.order(ByteOrder.nativeOrder());
			pktData.position(0);
			pktData.put(data);

			//must init the buffer before passing into the native
			return nativeParseFromData(pktData);
		}
	}

	//should call buffer.position(0) after called this function
	 public static ByteBuffer getTansportBuffer(KdPacket pkt) {
	 	//note: must use allocateDirect, or the jni cannot get the bytebuffer address
	 	 ByteBuffer buffer = ByteBuffer.allocateDirect(pkt.size);
		 // The buffer holds exactly size bytes, header plus body, and native code fills it. Its
		 // position is not reset, so callers set it to 0 before reading.
		 buffer.order(ByteOrder.nativeOrder());
		 buffer.position(0);
		 nativeGetTransportBuffer(pkt, buffer);
		 return buffer;
	 }

	 /**
	  * Reads the first four bytes as the total packet size in native byte order; an array shorter
	  * than four bytes throws BufferUnderflowException.
	  */
	 public static int getPacketSize(byte[] data) {
		 ByteBuffer byteBuffer = ByteBuffer.wrap(data);
		 byteBuffer.order(ByteOrder.nativeOrder());
		 return byteBuffer.getInt();
	 }

	 /**
	  * Parses only the header natively, copying heap buffers into direct ones the same way
	  * parseFromData does.
	  */
	 public static KdPacket getPacketHeader(ByteBuffer data) {
	 	KdPacket packet;
	 	if (data.isDirect()) {
			packet = nativeParsePacketHeader(data);
		} else {
			ByteBuffer pktData = ByteBuffer.allocateDirect(data.limit());
			pktData.order(ByteOrder.nativeOrder());
			pktData.position(0);
			pktData.put(data);

			//must init the buffer before passing into the native
			packet = nativeParsePacketHeader(pktData);
		}
	 	return packet;
	 }

	public int getSize() {
		return size;
	}

	public short getSessionId() {
		return sessionId;
	}

	public int getStart() {
		return start;
	}

	public int getUpdate() {
		return update;
	}

	public int getEnd() {
		return end;
	}

	public int getType(){
		return type;
	}

	public ByteBuffer getData() {
		return data;
	}

	/**
	 * Replaces the body with a direct copy positioned at 0; size is not recalculated.
	 */
	public void setData(byte[] data) {
		ByteBuffer pktData = ByteBuffer.allocateDirect(data.length);
		pktData.order(ByteOrder.nativeOrder());
		pktData.position(0);
		pktData.put(data);

		pktData.position(0);
		this.data = pktData;
	}

	@Override
	public String toString() {
		Charset charset = Charset.forName("utf-8");
		return " sessionId= 0x" + Integer.toHexString(sessionId) + " size= " + size + " start= " + start
				+ " update= " + update + " end= " + end + " type=" + type;
	}

	/**
	 * Round-trip check: serialises a message packet, parses the buffer back and logs both packets
	 * for comparison.
	 */
	public static void testKdPacket() {
		ByteBuffer data = ByteBuffer.wrap("Hello word, I am testing KdPacket!  abcdefghjklmnopqrstuvwxyz1234567890,(){}<>.".getBytes());

		KdPacket pkt = new KdPacket((short)100, STATE_START_AND_END, TYPE_MSG, data);

		LogU.d(TAG, "origin pkt  " + pkt);

		ByteBuffer buffer = getTansportBuffer(pkt);
		LogU.d(TAG, "buffer isDirect " +  buffer.isDirect());
		buffer.position(0);
		pkt = parseFromData(buffer);
		LogU.d(TAG, " pktParse " + pkt);
	}

	private static native KdPacket nativeParseFromData(ByteBuffer data);
	private static native boolean nativeGetTransportBuffer(KdPacket pkt, ByteBuffer buffer);
	private static native KdPacket nativeParsePacketHeader(ByteBuffer data);

}
