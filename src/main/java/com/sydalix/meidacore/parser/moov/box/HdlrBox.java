/*
 * Reads a track handler box's four-character handler type so callers can tell video tracks apart.
 */
package com.sydalix.meidacore.parser.moov.box;

import com.sydalix.common.util.LogU;

public class HdlrBox {
        private String mType;

        public HdlrBox(byte[] buffer, int offset, int length) {
            // The handler type sits 16 bytes in, after the 8-byte box header, 4 bytes of version
            // and flags, and 4 pre-defined bytes.
            mType = new String(buffer, offset + 16, 4);

            LogU.d("box list type " + mType);
        }

        public String getType() {
            return mType;
        }

        public boolean isVideo() {
            return "vide".equals(mType);
        }
    }
