/*
 * Walks a media information box's children and keeps only the sample table box, which stays null
 * if it is absent.
 */
package com.sydalix.meidacore.parser.moov.box;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.parser.moov.BoxUtil;

import java.util.List;

public class MinfBox {
        private StblBox mStbl;

        public MinfBox(byte[] buffer, int offset, int length) {
            List<BoxUtil.BoxInfo> boxes = BoxUtil.parseBoxes(buffer, offset + 8, length - 8);
            LogU.d("box list " + boxes);

            // A repeated stbl overwrites the earlier one, and every other child is skipped.
            for (BoxUtil.BoxInfo boxInfo : boxes) {
                if ("stbl".equals(boxInfo.name)) {
                    mStbl = new StblBox(buffer, boxInfo.offset, boxInfo.size);
                }
            }
        }

        public StblBox getStbl() {
            return mStbl;
        }
    }
