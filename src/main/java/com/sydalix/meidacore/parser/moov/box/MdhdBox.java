/*
 * Reads the media timescale, in ticks per second, that sample times are counted in.
 */
package com.sydalix.meidacore.parser.moov.box;

import com.sydalix.common.util.LogU;
import com.sydalix.meidacore.tag.KdBoxParser;

public class MdhdBox {
        private int mTimescale;

        public MdhdBox(byte[] buffer, int offset, int length) {
            // Byte 8 is the version. Version 1 stores 8-byte creation and modification times,
            // which moves the timescale from offset 20 to offset 28.
            mTimescale = (int) KdBoxParser.getBe(buffer, offset + ((buffer[offset + 8] & 0xFF) == 1 ? 28 : 20), 4);

            LogU.d("box list timescale " + mTimescale);
        }

        public int getTimescale() {
            return mTimescale;
        }
    }
