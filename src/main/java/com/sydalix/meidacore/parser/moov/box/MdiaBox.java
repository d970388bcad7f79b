/*
 * Splits a media box into its children and keeps the media header, handler and media information
 * boxes, each built from the same shared buffer. Other children are ignored, and any child that is
 * missing stays null.
 */
package com.sydalix.meidacore.parser.moov.box;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.moov.BoxUtil;

import java.util.List;

public class MdiaBox {
        private MdhdBox mMdhd;
        private HdlrBox mHdlr;
        private MinfBox mMinf;

        public MdiaBox(byte[] buffer, int offset, int length) {
            // Children start after the 8-byte size-and-type header, so both the offset and the
            // length drop by 8.
            List<BoxUtil.BoxInfo> boxes = BoxUtil.parseBoxes(buffer, offset + 8, length - 8);
            LogU.d("box list " + boxes);

            // If a child name repeats, the last box with that name wins.
            for (BoxUtil.BoxInfo boxInfo : boxes) {
                if ("mdhd".equals(boxInfo.name)) {
                    mMdhd = new MdhdBox(buffer, boxInfo.offset, boxInfo.size);
                } else if ("hdlr".equals(boxInfo.name)) {
                    mHdlr = new HdlrBox(buffer, boxInfo.offset, boxInfo.size);
                } else if ("minf".equals(boxInfo.name)) {
                    mMinf = new MinfBox(buffer, boxInfo.offset, boxInfo.size);
                }
            }
        }

        public MdhdBox getMdhd() {
            return mMdhd;
        }

        public HdlrBox getHdlr() {
            return mHdlr;
        }

        public MinfBox getMinf() {
            return mMinf;
        }
    }
