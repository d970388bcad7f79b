/*
 * Holds two fixed JSON texts shaped like a firmware update response. Each has id, version_name,
 * version_code, release_date, platform, description, min_ver, is_burn, msg, release_uri, md5 and
 * code fields. The texts are ready for any code that parses such a response. The class keeps no
 * state of its own, and both texts live as constants in its companion object.
 */
package com.sydalix.qoocam.modeedit.test.mock

/**
 * Nothing here is per instance, so no MockUtils object is ever needed; callers reach the texts
 * through the class name, as MockUtils.firmwareInfoV279Json or MockUtils.ego.
 */
class MockUtils {

    /**
     * Being const, both values are compile-time strings built only by joining literals, and they
     * are inlined where used. In source, each double backslash before n yields a backslash and n,
     * which a JSON parser turns into a newline inside description. In ego one such escape is
     * split, its backslash ending one literal and its n starting the next, and the join still
     * gives the same two characters.
     */
    companion object {

        /**
         * Mock firmware update response for version v279.
         */
        const val firmwareInfoV279Json = "{\"id\": 1152, \"version_name\": " +
                "\"v279\", \"version_code\": 279, " +
                "\"release_date\": \"2022-08-05 15:13:00\", " +
                "\"platform\": \"CAMERA\", \"description\": \"The latest Firmware version is " +
                "VX.X.X The new features are as follow:\\n1.Supported setting the validity period " +
                "and password of the sharing code;\\n2. Added custom button Q key;" +
                " 3.Added USB file transfer mode;\\n4. Optimized the volume of video playback;" +
                "\\n5. Optimized the interface\\n6. Fix some known issues\\n7. " +
                "Fix some known issues\\n1.Supported setting the validity period and password of " +
                "the sharing code;\\n2. Added custom button Q key; 3.Added USB file transfer mode;" +
                "\\n4. Optimized the volume of video playback;\\n5. Optimized the interface" +
                "\\n6. Fix some known issues\\n7. Fix some known issues\\n1.Supported setting " +
                "the validity period and password of the sharing code;\\n2. Added custom button Q key;" +
                " 3.Added USB file transfer mode;\\n4. Optimized the volume of video playback;" +
                "\\n5. Optimized the interface\\n6. Fix some known issues\\n7. Fix some known issues" +
                "\", \"min_ver\": 0, \"is_burn\": 0, \"msg\": \"\", \"release_uri\": " +
                "\"https://downloads.example/pre/vendor/app/2022/08/05/15/13/17/update.uni" +
                "\", \"md5\": \"6468a99bdcf0103e1e3d3367281d7d84\", \"code\": 200}"

        /**
         * Mock firmware update response for version v2.6.43.
         */
        const val ego = "{\"id\": 1202, \"version_name\": \"v2.6.43\", " +
                "\"version_code\": 20643, \"release_date\": \"2022-11-03 16:47:25\", " +
                "\"platform\": \"CAMERA\", \"description\": \"The latest Firmware version " +
                "is VX.X.X The new features are as follow:\\n1.Supported setting the validity " +
                "period and password of the sharing code;\\n2. Added custom button Q key; 3." +
                "Added USB file transfer mode;\\n4. Optimized the volume of video playback;\\" +
                "n5. Optimized the interface\\n6. Fix some known issues\\n7. Fix some known" +
                " issues\\n1.Supported setting the validity period and password of the sharing " +
                "code;\\n2. Added custom button Q key; 3.Added USB file transfer mode;\\n" +
                "4. Optimized the volume of video playback;\\n5. Optimized the interface\\n" +
                "6. Fix some known issues\\n7. Fix some known issues\\n1.Supported setting " +
                "the validity period and password of the sharing code;\\n2. Added custom " +
                "button Q key; 3.Added USB file transfer mode;\\n4. Optimized the volume of " +
                "video playback;\\n5. Optimized the interface\\n6. Fix some known issues\\n7. " +
                "Fix some known issues\", \"min_ver\": 0, \"is_burn\": 0, \"msg\": \"origin\"" +
                ", \"release_uri\": \"https://downloads.example/pre/vendor/app/" +
                "2022/11/03/16/44/25/update_v2.6.43.ego\", \"md5\": \"5ddacf5b8229ce29e89bb1" +
                "b4cfe07280\", \"code\": 200}"
    }
}
