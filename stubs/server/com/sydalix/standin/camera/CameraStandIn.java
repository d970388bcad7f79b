package com.sydalix.standin.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the camera (a device): a small in-process server on its own loopback address that
 * answers what the app's camera classes send, computed from its own state and a folder of media
 * files it serves.
 *
 * <ul>
 * <li>Command port (TCP, what TcpCamera talks): packets of an 8-byte header (int size including
 * the header, short session id, byte flags 1 start / 2 update / 4 end, byte type 1 message /
 * 2 file, in native order) carrying {"api": "/osc/...", "body": "..."}; the reply comes back in
 * the same session.</li>
 * <li>HTTP port: the same OSC API as plain HTTP (/osc/info, /osc/state, /osc/commands/execute)
 * and the media files at the URL the app builds for them: the card's root (_httpRoot /files/,
 * reported with httpPort in /osc/info) is the server's root, so a file listed as /files/NAME is
 * served at /NAME (and at /files/NAME).</li>
 * <li>File upload (firmware): camera._startUploadFile names the file, its bytes follow as type-2
 * packets, camera._uploadFileComplete checks them against the CRC32 the app sends, and
 * camera._startUpgrade installs the checked file if it is a package for this camera (its title
 * line names the model's project), taking the version its name carries;
 * camera._setBottomLogo sets two checked uploads (thumbnail, equirectangular) as the bottom logo.</li>
 * <li>Its card: a video's thumbnail (a JPEG) is kept beside it, named as the video with ".thm" added, and is
 * not listed; camera._getThumbnail answers with a photo's bytes or a video's thumbnail alone (the
 * file's bytes, no JSON before them), an error when it has none; camera._getTagInfo answers alike with
 * a file's tag info: the file but its media data (mdat), so its header (moov) and its tag boxes (kfix,
 * kvar; none in a file without them); the listing gives a video's
 * length in milliseconds, read from its MP4 header (mvhd). Its own shots are a 2:1 JPEG and a
 * small playable MP4 (camera-data/video.mp4) with the tag boxes it records into a video (see
 * {@link #record}), each video with its thumbnail.</li>
 * <li>camera._formatStorage empties the folder; options set (e.g. the Wi-Fi band, the fan mode) are
 * kept and reported back; _storageInfo lists its card (one SD card) with the space its folder leaves.</li>
 * </ul>
 *
 * The app reaches it through the Wi-Fi gateway address in the host's Wi-Fi shadow (the job tests
 * put the camera at 127.0.0.2 with HTTP on port 80, where the app fetches a QooCam 8K's files with
 * no port; the backend stand-in keeps 127.0.0.1:80) and the system property sydalix.camera.port,
 * which {@link #start} sets to the command port.
 */
public class CameraStandIn {

    public static final String PORT_PROPERTY = "sydalix.camera.port";
    private static final String HTTP_ROOT = "/files/";
    private static final int TYPE_MSG = 1;
    private static final int TYPE_FILE = 2;
    private static final int FLAG_START = 1;
    private static final int FLAG_END = 4;
    private static final int CHUNK = 64 * 1024;

    private final File mFolder;
    private ServerSocket mCommandSocket;
    private HttpServer mHttpServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final List<Socket> mClients = new ArrayList<>();
    private volatile boolean mRunning;
    /**
     * When false the command port accepts connections but never answers (a camera that hangs).
     */
    private volatile boolean mAnswering = true;

    // camera state
    public String model = "QooCam 8K";
    public String serialNumber = "QK8STANDIN001";
    public String firmwareVersion = "1.0.0";
    public double batteryLevel = 0.87;
    /** The card's size in bytes; its state reports it in the model's own unit ({@link #spaceUnit}). */
    public long totalSpace = 64L * 1024 * 1024 * 1024;
    /** The camera's own hotspot (the Wi-Fi network it runs and the phone joins). */
    public String hotspotName = "QooCam 8K STANDIN";
    public String hotspotPassword = "12345678";
    /** Whether the camera can also join a router (station mode), as it reports in /osc/info. */
    public boolean supportStaMode;
    /** The lens calibration the camera reports, one line a lens (the stitcher stand-in reads none of it). */
    public String lens = "LEN1 0 0 0\nLEN2 0 0 0";
    private String mCaptureStatus = "idle";
    private String mCaptureMode = "image";
    /** The seconds left of the exposure delay the camera is counting down before a shot (0: none). */
    private volatile int mCurDelayTime;
    private int mFileCounter = 0;
    private final Map<String, Object> mOptions = new LinkedHashMap<>();
    private final Map<String, Object> mSupport = new LinkedHashMap<>();
    /**
     * Functions the camera reports in /osc/info (_supportFunction), e.g. "SetLiveBottomLogo".
     */
    public final List<String> supportFunctions = new ArrayList<>();
    /**
     * Functions the camera reports in camera.getOptions (_functionSupport), by the names the app
     * looks up, e.g. "function_light_frequency".
     */
    public final List<String> functionSupport = new ArrayList<>();
    // the file the app uploads (e.g. a firmware package): announced, received, then checked
    private String mUploadName;
    private final ByteArrayOutputStream mUpload = new ByteArrayOutputStream();
    private String mVerifiedUpload;
    // the checked uploads by name, and the two of them set as the bottom logo (thumbnail, equi)
    private final Map<String, byte[]> mUploads = new LinkedHashMap<>();
    private String[] mBottomLogo;
    /** When set, the link garbles one byte of the next upload (so its check fails). */
    public volatile boolean garbleNextUpload;
    /** How many gyro (IMU) calibrations the app has run on the camera. */
    public volatile int imuCalibrations;

    public CameraStandIn(File folder) {
        mFolder = folder;
        mFolder.mkdirs();
        mOptions.put("captureMode", "image");
        mOptions.put("iso", 100);
        mOptions.put("_shutterSpeed", "0.004");
        mOptions.put("exposureProgram", 2);
        mOptions.put("exposureCompensation", 0.0);
        mOptions.put("exposureDelay", 0);
        mOptions.put("captureInterval", 5);
        mOptions.put("whiteBalance", "auto");
        mOptions.put("exposureBracket", "off");
        mOptions.put("dateTimeZone", "");
        mOptions.put("_lightFrequency", 50);
        // fan mode as the camera names it: "auto" or "enable"
        mOptions.put("_fanSwitch", "auto");
        // auto-sleep and power-off times in seconds ("off": never), from the choices below
        mOptions.put("_sleepTime", 60);
        mOptions.put("_powerOffTime", 300);
        mOptions.put("_videoBitDepth", 8);
        // Wi-Fi band as the app numbers it: 0 = 2.4G, 1 = 5G
        mOptions.put("_wifiBand", 1);
        mSupport.put("isoSupport", new JSONArray(Arrays.asList(100, 200, 400, 800, 1600, 3200, 6400)));
        mSupport.put("_shutterSpeedSupport", new JSONArray(Arrays.asList("0.000125", "0.001", "0.004", "0.016667", "0.033333")));
        mSupport.put("exposureProgramSupport", new JSONArray(Arrays.asList(1, 2)));
        mSupport.put("whiteBalanceSupport", new JSONArray(Arrays.asList("auto", "daylight", "cloudy-daylight")));
        mSupport.put("exposureCompensationSupport", new JSONArray(Arrays.asList(-1.0, -0.7, -0.3, 0.0, 0.3, 0.7, 1.0)));
        mSupport.put("captureModeSupport", new JSONArray(Arrays.asList("image", "video")));
        mSupport.put("exposureDelaySupport", new JSONArray(Arrays.asList(0, 2, 5, 10)));
        mSupport.put("captureIntervalSupport", new JSONArray(Arrays.asList(5, 10, 30, 60)));
        mSupport.put("sleepDelaySupport", new JSONArray(Arrays.asList("off", 30, 60, 300)));
        mSupport.put("offDelaySupport", new JSONArray(Arrays.asList("off", 300, 900)));
        mSupport.put("_fanSwitchSupport", new JSONArray(Arrays.asList("auto", "enable")));
    }

    /** The camera's own address and HTTP port (0: any free one); e.g. 127.0.0.2 and 80, where the app's network probe asks and fetches a QooCam 8K's files. */
    public String address = "127.0.0.1";
    public int httpPort = 0;

    /**
     * Opens both ports on the camera's address (the command port any free one) and points the app at the command port.
     */
    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getByName(address);
        mCommandSocket = new ServerSocket(0, 50, loopback);
        mHttpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        mHttpServer.createContext("/osc/", this::handleHttpOsc);
        mHttpServer.createContext("/", this::handleHttpFile);
        mHttpServer.setExecutor(mExecutor);
        mHttpServer.start();
        mRunning = true;
        mExecutor.execute(this::acceptLoop);
        System.setProperty(PORT_PROPERTY, String.valueOf(getCommandPort()));
    }

    public synchronized void stop() {
        mRunning = false;
        try {
            if (mCommandSocket != null) {
                mCommandSocket.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (mClients) {
            for (Socket socket : mClients) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            mClients.clear();
        }
        if (mHttpServer != null) {
            mHttpServer.stop(0);
        }
        mExecutor.shutdownNow();
        System.clearProperty(PORT_PROPERTY);
    }

    public int getCommandPort() {
        return mCommandSocket.getLocalPort();
    }

    public int getHttpPort() {
        return mHttpServer.getAddress().getPort();
    }

    public void setAnswering(boolean answering) {
        mAnswering = answering;
    }

    /**
     * Puts the camera in the middle of a capture in the given mode (e.g. "superhdr").
     */
    public synchronized void busyWith(String captureMode) {
        mCaptureStatus = "shooting";
        mCaptureMode = captureMode;
    }

    public File getFolder() {
        return mFolder;
    }

    /**
     * The value the camera now reports for an option (what camera.getOptions answers), or null.
     */
    public synchronized Object reportedOption(String name) {
        return mOptions.get(name);
    }

    /**
     * The bytes of the bottom logo the camera holds (0 = thumbnail, 1 = equirectangular), or null.
     */
    public synchronized byte[] getBottomLogo(int part) {
        return mBottomLogo == null ? null : mUploads.get(mBottomLogo[part]);
    }

    /**
     * The value of an option as the camera holds it now (e.g. "_wifiBand").
     */
    public synchronized Object getOption(String name) {
        return mOptions.get(name);
    }

    // ---------------------------------------------------------------- command port (packets)

    private void acceptLoop() {
        while (mRunning) {
            try {
                Socket socket = mCommandSocket.accept();
                synchronized (mClients) {
                    mClients.add(socket);
                }
                mExecutor.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[8];
            while (mRunning) {
                in.readFully(header);
                ByteBuffer hb = ByteBuffer.wrap(header).order(ByteOrder.nativeOrder());
                int size = hb.getInt();
                short sessionId = hb.getShort();
                byte[] body = new byte[Math.max(0, size - 8)];
                in.readFully(body);
                if (!mAnswering) {
                    continue;
                }
                if (header[7] == TYPE_FILE) {
                    // a piece of a file the app uploads (no reply)
                    receiveUpload(body);
                    continue;
                }
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                String api = request.optString("api");
                String requestBody = request.optString("body", "{}");
                handle(api, requestBody, new PacketReply(out, sessionId));
            }
        } catch (IOException | JSONException e) {
            // the app closed the link
        }
    }

    /**
     * Where a reply goes: a message (the JSON reply) and, for downloads, the file's bytes.
     */
    private interface Reply {
        void message(JSONObject json, boolean last) throws IOException;

        void file(byte[] data) throws IOException;
    }

    private static final class PacketReply implements Reply {
        private final OutputStream out;
        private final short sessionId;

        PacketReply(OutputStream out, short sessionId) {
            this.out = out;
            this.sessionId = sessionId;
        }

        @Override
        public void message(JSONObject json, boolean last) throws IOException {
            send(json.toString().getBytes(StandardCharsets.UTF_8), FLAG_START | (last ? FLAG_END : 0), TYPE_MSG);
        }

        @Override
        public void file(byte[] data) throws IOException {
            if (data.length == 0) {
                send(data, FLAG_END, TYPE_FILE);
            }
            for (int offset = 0; offset < data.length; offset += CHUNK) {
                int length = Math.min(CHUNK, data.length - offset);
                boolean last = offset + length >= data.length;
                send(Arrays.copyOfRange(data, offset, offset + length), last ? FLAG_END : 0, TYPE_FILE);
            }
        }

        private void send(byte[] payload, int flags, int type) throws IOException {
            ByteBuffer packet = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.nativeOrder());
            packet.putInt(8 + payload.length);
            packet.putShort(sessionId);
            packet.put((byte) flags);
            packet.put((byte) type);
            packet.put(payload);
            synchronized (out) {
                out.write(packet.array());
                out.flush();
            }
        }
    }

    // ---------------------------------------------------------------- HTTP port

    private void handleHttpOsc(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        final String[] contentType = {"application/json;charset=utf-8"};
        try {
            handle(exchange.getRequestURI().getPath(), body.isEmpty() ? "{}" : body, new Reply() {
                @Override
                public void message(JSONObject json, boolean last) throws IOException {
                    // over HTTP a download is the file alone: only a last message is the reply
                    if (last) {
                        content.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }

                @Override
                public void file(byte[] data) throws IOException {
                    content.reset();
                    contentType[0] = "application/octet-stream";
                    content.write(data);
                }
            });
        } catch (JSONException e) {
            content.write(error("invalidParameterValue", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", contentType[0]);
        byte[] bytes = content.toByteArray();
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void handleHttpFile(HttpExchange exchange) throws IOException {
        File file = fileOf(exchange.getRequestURI().getPath());
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        // a range asked for (bytes=first-last, as the app reads a video's boxes over HTTP) is sent alone
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        int status = 200;
        if (range.matches()) {
            int first = Integer.parseInt(range.group(1));
            int last = range.group(2).isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(range.group(2)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + bytes.length);
            bytes = Arrays.copyOfRange(bytes, first, last + 1);
            status = 206;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    // ---------------------------------------------------------------- the OSC API

    private void handle(String api, String body, Reply reply) throws IOException, JSONException {
        JSONObject request = new JSONObject(body);
        switch (api) {
            case "/osc/info":
            case "/osc/_info": // what the app's network probe asks (GET, no body)
                reply.message(info(), true);
                break;
            case "/osc/state":
                reply.message(state(), true);
                break;
            case "/osc/commands/execute":
                execute(request.optString("name"), request.optJSONObject("parameters"), reply);
                break;
            default:
                reply.message(error("unknownCommand", api), true);
                break;
        }
    }

    private synchronized JSONObject info() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("manufacturer", "Stand-in");
        info.put("model", model);
        info.put("serialNumber", serialNumber);
        info.put("firmwareVersion", firmwareVersion);
        info.put("supportUrl", "");
        info.put("gps", false);
        info.put("gyro", true);
        info.put("_lens", lens);
        info.put("_httpRoot", HTTP_ROOT);
        info.put("_httpPort", mHttpServer.getAddress().getPort());
        JSONObject endpoints = new JSONObject();
        endpoints.put("httpPort", mHttpServer.getAddress().getPort());
        endpoints.put("httpUpdatesPort", mHttpServer.getAddress().getPort());
        info.put("endpoints", endpoints);
        info.put("apiLevel", new JSONArray(Arrays.asList(2)));
        info.put("api", new JSONArray(Arrays.asList("/osc/info", "/osc/state", "/osc/commands/execute")));
        info.put("_supportFunction", new JSONArray(supportFunctions));
        info.put("_supportStaMode", supportStaMode);
        return info;
    }

    private synchronized JSONObject state() throws JSONException {
        long used = usedSpace();
        JSONObject state = new JSONObject();
        state.put("batteryLevel", batteryLevel);
        state.put("_batteryCharging", false);
        state.put("_captureStatus", mCaptureStatus);
        state.put("_captureMode", mCaptureMode);
        state.put("_curDelayTime", mCurDelayTime);
        state.put("_sdcardUsable", true);
        state.put("_sdcardTotalMemery", (double) totalSpace / spaceUnit());
        state.put("_sdcardAvailableMemery", (double) (totalSpace - used) / spaceUnit());
        state.put("storageUri", HTTP_ROOT);
        JSONObject result = new JSONObject();
        result.put("fingerprint", "FIG_" + mFileCounter + "_" + mCaptureStatus);
        result.put("state", state);
        return result;
    }

    /** Its card (one SD card, the default) as _storageInfo lists it: total and remaining space in the model's unit. */
    private synchronized JSONArray storageInfo() throws JSONException {
        long used = usedSpace();
        return new JSONArray().put(new JSONObject().put("storage", "sdcard").put("path", HTTP_ROOT).put("default", true)
                .put("upgradable", false).put("total", totalSpace / spaceUnit()).put("remaining", (totalSpace - used) / spaceUnit()));
    }

    /** The firmware project this model runs, as its packages name it (Unicorn: the QooCam 8K, Lion: the QooCam 3). */
    private String project() {
        return model.equals("QooCam 8K") ? "Unicorn" : model.equals("QooCam 3") ? "Lion" : model;
    }

    /**
     * The bytes in the unit this model reports its card space in (the unit the app reads for it):
     * KB for the QooCam 3 and AKASO 360, MB for the QooCam 3 Ultra and Sweepea, bytes for the
     * QooCam EGO, GB for the others (QooCam 8K, QooCam).
     */
    private long spaceUnit() {
        if (model.startsWith("QooCam 3 Ultra") || model.startsWith("Sweepea")) {
            return 1024L * 1024;
        } else if (model.startsWith("QooCam 3") || model.startsWith("AKASO")) {
            return 1024L;
        } else if (model.startsWith("QooCam EGO")) {
            return 1L;
        }
        return 1024L * 1024 * 1024;
    }

    private void execute(String name, JSONObject parameters, Reply reply) throws IOException, JSONException {
        if (parameters == null) {
            parameters = new JSONObject();
        }
        JSONObject results = new JSONObject();
        switch (name) {
            case "camera.getOptions": {
                JSONObject options = new JSONObject();
                JSONArray names = parameters.optJSONArray("optionNames");
                synchronized (this) {
                    for (int i = 0; names != null && i < names.length(); i++) {
                        String option = names.optString(i);
                        if (mOptions.containsKey(option)) {
                            options.put(option, mOptions.get(option));
                        } else if (mSupport.containsKey(option)) {
                            options.put(option, mSupport.get(option));
                        } else if (option.equals("_storageInfo")) {
                            options.put(option, storageInfo());
                        } else if (option.equals("_functionSupport")) {
                            options.put(option, new JSONArray(functionSupport));
                        } else if (option.equals("_wifiStatus")) {
                            // its Wi-Fi: the hotspot it runs (AP mode), by name and password
                            options.put(option, new JSONObject().put("WifiMode", "ApMode").put("ApMode",
                                    new JSONObject().put("ssid", hotspotName).put("password", hotspotPassword)));
                        }
                    }
                }
                results.put("options", options);
                break;
            }
            case "camera.setOptions": {
                JSONObject options = parameters.optJSONObject("options");
                synchronized (this) {
                    for (java.util.Iterator<String> it = options == null ? null : options.keys(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        mOptions.put(key, options.get(key));
                        if (key.equals("captureMode")) {
                            mCaptureMode = options.optString(key);
                        }
                    }
                }
                break;
            }
            case "camera.takePicture": {
                // With an exposure delay set the camera first counts it down, a second a step, its
                // state reporting it shooting and the seconds left (_curDelayTime), then shoots (a
                // second more, still shooting, its delay at 0) and answers. Over the command port the
                // count runs on a thread of its own, so the link goes on answering.
                int delay = (int) Double.parseDouble(String.valueOf(getOption("exposureDelay")));
                if (delay > 0 && !parameters.has("counted")) {
                    JSONObject counted = new JSONObject(parameters.toString()).put("counted", true);
                    Runnable countdown = () -> {
                        try {
                            synchronized (this) {
                                mCaptureStatus = "shooting";
                            }
                            for (mCurDelayTime = delay; mCurDelayTime > 0; mCurDelayTime--) {
                                Thread.sleep(1000);
                            }
                            Thread.sleep(1000);
                            synchronized (this) {
                                mCaptureStatus = "idle";
                            }
                            execute(name, counted, reply);
                        } catch (Exception e) {
                            // the app closed the link
                        }
                    };
                    if (reply instanceof PacketReply) {
                        mExecutor.execute(countdown);
                    } else {
                        countdown.run();
                    }
                    return;
                }
                if (cardFull()) {
                    reply.message(error("disabledCommand", "sd card is full"), true);
                    return;
                }
                results.put("fileUrl", urlOf(newMedia("Q360_", ".jpg")));
                break;
            }
            case "camera.startCapture":
                synchronized (this) {
                    mCaptureStatus = "shooting";
                }
                break;
            case "camera.stopCapture": {
                synchronized (this) {
                    mCaptureStatus = "idle";
                }
                results.put("fileUrls", new JSONArray(Arrays.asList(urlOf(newMedia("Q360_", ".mp4")))));
                break;
            }
            case "camera.listFiles": {
                List<File> files = mediaFiles();
                int start = parameters.optInt("startPosition", 0);
                int count = parameters.optInt("entryCount", files.size());
                results.put("entries", entries(files, start, count, false));
                results.put("totalEntries", files.size());
                break;
            }
            case "camera._listFiles2": {
                List<File> files = mediaFiles();
                int size = Math.max(1, parameters.optInt("pageSize", 20));
                results.put("entries", entries(files, parameters.optInt("pageId", 0) * size, size, true));
                results.put("totalEntries", files.size());
                break;
            }
            case "camera.delete": {
                JSONArray urls = parameters.optJSONArray("fileUrls");
                JSONArray notDeleted = new JSONArray();
                for (int i = 0; urls != null && i < urls.length(); i++) {
                    File file = fileOf(urls.optString(i));
                    if (file == null || !file.delete()) {
                        notDeleted.put(urls.optString(i));
                    }
                }
                results.put("fileUrls", notDeleted);
                break;
            }
            case "camera._delete2": {
                // the listing's ids; a video's thumbnail goes with it
                JSONArray ids = parameters.optJSONArray("ids");
                List<File> files = mediaFiles();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    int id = ids.optInt(i);
                    if (id >= 0 && id < files.size()) {
                        files.get(id).delete();
                        thumbnailOf(files.get(id)).delete();
                    }
                }
                break;
            }
            case "camera._downloadFile":
            case "camera._getThumbnail": {
                String uri = parameters.optString("fileUri", parameters.optString("fileName"));
                File file = fileOf(uri);
                boolean thumbnail = name.equals("camera._getThumbnail");
                if (thumbnail && file != null && isVideo(file)) {
                    file = thumbnailOf(file);
                }
                if (file == null || !file.isFile()) {
                    reply.message(error("invalidParameterValue", "no file " + uri), true);
                    return;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                if (!thumbnail) {
                    results.put("fileSize", data.length);
                    reply.message(done(name, results), false);
                }
                reply.file(data);
                return;
            }
            case "camera._getTagInfo": {
                // a file's tag info: the file without its media data, as bytes (the app probes it as a video and reads its tag boxes)
                File file = fileOf(parameters.optString("filePath"));
                if (file == null || !file.isFile()) {
                    reply.message(error("invalidParameterValue", "no file " + parameters.optString("filePath")), true);
                    return;
                }
                reply.file(tagInfo(file));
                return;
            }
            case "camera._getLastFile": {
                List<File> files = mediaFiles();
                if (!files.isEmpty()) {
                    JSONArray last = entries(files, files.size() - 1, 1, false);
                    results = last.getJSONObject(0);
                }
                break;
            }
            case "camera._getMediasSize": {
                JSONArray medias = parameters.optJSONArray("medias");
                JSONArray sizes = new JSONArray();
                for (int i = 0; medias != null && i < medias.length(); i++) {
                    File file = fileOf(medias.optString(i));
                    sizes.put(file != null && file.isFile() ? file.length() : 0);
                }
                results.put("size", sizes);
                break;
            }
            case "camera._setBottomLogo": {
                String thumbnail = parameters.optString("thumbnail");
                String equi = parameters.optString("equi");
                synchronized (this) {
                    if (!mUploads.containsKey(thumbnail) || !mUploads.containsKey(equi)) {
                        reply.message(error("invalidParameterValue", "logo not uploaded"), true);
                        return;
                    }
                    mBottomLogo = new String[]{thumbnail, equi};
                }
                break;
            }
            case "camera._formatStorage":
                // formatting empties the card: every file the camera serves is gone, thumbnails too
                for (File file : mFolder.listFiles()) {
                    file.delete();
                }
                break;
            case "camera._startUploadFile":
                synchronized (this) {
                    mUploadName = parameters.optString("fileName");
                    mUpload.reset();
                    mVerifiedUpload = null;
                }
                break;
            case "camera._stopUploadFile":
                synchronized (this) {
                    mUploadName = null;
                    mUpload.reset();
                }
                break;
            case "camera._uploadFileComplete": {
                // the app sends the CRC32 of its file as "check": the bytes received must match it
                // (a missing or garbled piece changes both size and CRC)
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                long size;
                synchronized (this) {
                    crc.update(mUpload.toByteArray());
                    size = mUpload.size();
                }
                String check = parameters.optString("check");
                if (mUploadName == null || size == 0 || !check.equals(String.valueOf(crc.getValue()))) {
                    reply.message(error("invalidParameterValue", "check " + check + " does not match the "
                            + size + " bytes received (crc " + crc.getValue() + ")"), true);
                    return;
                }
                synchronized (this) {
                    mVerifiedUpload = mUploadName;
                    mUploads.put(mUploadName, mUpload.toByteArray());
                }
                results.put("fileName", mUploadName);
                results.put("fileSize", size);
                break;
            }
            case "camera._startUpgrade": {
                // installs the checked upload: its name carries the version (e.g. Lion_1.1.0_.uni)
                String fileName = parameters.optString("fileName");
                java.util.regex.Matcher version = java.util.regex.Pattern.compile("(\\d+(\\.\\d+){2,3})")
                        .matcher(fileName);
                synchronized (this) {
                    if (!fileName.equals(mVerifiedUpload) || !version.find()) {
                        reply.message(error("invalidParameterValue", "no checked upload named " + fileName), true);
                        return;
                    }
                    // a package names the camera it is built for (its title line): another camera's is refused
                    String title = new String(mUploads.get(fileName), StandardCharsets.ISO_8859_1).split("\n", 3)[1];
                    if (!title.equals("title=" + project())) {
                        reply.message(error("invalidParameterValue", fileName + " is not a package for " + model), true);
                        return;
                    }
                    firmwareVersion = version.group(1);
                    mVerifiedUpload = null;
                }
                break;
            }
            case "camera._getFileUrl": {
                // every file is a group of one: the group's file by its id in the list
                List<File> files = mediaFiles();
                int id = parameters.optInt("id", -1);
                if (parameters.has("id") && id >= 0 && id < files.size()) {
                    results.put("fileUrl", "http://" + address + ":" + getHttpPort() + urlOf(files.get(id)));
                    results.put("fileSize", files.get(id).length());
                } else {
                    results.put("fileUrl", "http://" + address + ":" + getHttpPort() + HTTP_ROOT);
                }
                break;
            }
            case "camera._getGroupSize": {
                JSONArray ids = parameters.optJSONArray("ids");
                List<File> files = mediaFiles();
                JSONArray sizes = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    int id = ids.optInt(i);
                    sizes.put(id >= 0 && id < files.size() ? files.get(id).length() : 0L);
                }
                results.put("sizes", sizes);
                break;
            }
            case "camera._imuCalibrate":
                imuCalibrations++;
                break;
            case "camera._handShake":
            case "camera._disconnect":
            case "camera.reset":
            case "camera._stopDownloadFile":
            case "camera._stopCountdown":
                break;
            default:
                reply.message(error("unknownCommand", name), true);
                return;
        }
        reply.message(done(name, results), true);
    }

    private static JSONObject done(String name, JSONObject results) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("state", "done");
        json.put("results", results);
        return json;
    }

    private static JSONObject error(String code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", "error");
            JSONObject error = new JSONObject();
            error.put("code", code);
            error.put("message", message);
            json.put("error", error);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** A piece of the file being uploaded, in the order the app sends them. */
    private synchronized void receiveUpload(byte[] piece) {
        if (mUploadName == null) {
            return;
        }
        if (garbleNextUpload && piece.length > 0) {
            piece = piece.clone();
            piece[piece.length / 2] ^= 0x5A;
            garbleNextUpload = false;
        }
        mUpload.write(piece, 0, piece.length);
    }

    // ---------------------------------------------------------------- the media folder

    /**
     * The card is full once its files take up the whole of totalSpace.
     */
    private synchronized boolean cardFull() {
        return usedSpace() >= totalSpace;
    }

    /** The bytes its files take up on the card. */
    private synchronized long usedSpace() {
        long used = 0;
        for (File file : mediaFiles()) {
            used += file.length();
        }
        return used;
    }

    private List<File> mediaFiles() {
        File[] files = mFolder.listFiles(file -> file.isFile() && !file.getName().endsWith(".thm"));
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private JSONArray entries(List<File> files, int start, int count, boolean version2) throws IOException, JSONException {
        JSONArray entries = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ssXXX", Locale.US);
        for (int i = Math.max(0, start); i < files.size() && i < start + count; i++) {
            File file = files.get(i);
            boolean video = isVideo(file);
            JSONObject entry = new JSONObject();
            entry.put("id", i);
            entry.put("name", file.getName());
            entry.put("fileUrl", urlOf(file));
            entry.put("size", file.length());
            entry.put("dateTimeZone", format.format(new Date(file.lastModified())));
            entry.put("width", 7680);
            entry.put("height", 3840);
            entry.put("duration", video ? durationMillis(file) : 0);
            if (version2) {
                entry.put("fileCount", 1);
                entry.put("mode", video ? "video" : "image");
                entry.put("metaCount", 0);
            }
            entries.put(entry);
        }
        return entries;
    }

    private String urlOf(File file) {
        return HTTP_ROOT + file.getName();
    }

    private File fileOf(String url) {
        if (url == null) {
            return null;
        }
        int index = url.lastIndexOf('/');
        String name = index >= 0 ? url.substring(index + 1) : url;
        if (name.isEmpty() || name.contains("..")) {
            return null;
        }
        return new File(mFolder, name);
    }

    private static boolean isVideo(File file) {
        return file.getName().toLowerCase(Locale.US).endsWith(".mp4");
    }

    /** Where a camera keeps a video's thumbnail: beside it, named as the video with ".thm" added. */
    public static File thumbnailOf(File video) {
        return new File(video.getPath() + ".thm");
    }

    /** A video's length in milliseconds, from its MP4 header (moov's mvhd: timescale, duration); 0 without one. */
    private static long durationMillis(File file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        for (int pos = 0, end = b.limit(); pos + 8 <= end; ) {
            int size = b.getInt(pos);
            String type = new String(b.array(), pos + 4, 4, StandardCharsets.US_ASCII);
            if (type.equals("moov")) {
                end = pos + size;
                pos += 8;
            } else if (type.equals("mvhd")) {
                boolean version1 = b.get(pos + 8) == 1;
                long timescale = b.getInt(pos + (version1 ? 28 : 20)) & 0xffffffffL;
                long duration = version1 ? b.getLong(pos + 32) : b.getInt(pos + 24) & 0xffffffffL;
                return timescale == 0 ? 0 : duration * 1000 / timescale;
            } else if (size < 8) {
                return 0;
            } else {
                pos += size;
            }
        }
        return 0;
    }

    /** A file's top-level boxes as they lie in it but its media data (mdat): its header (moov) and its tag boxes (kfix, kvar). */
    private static byte[] tagInfo(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        for (int pos = 0, size; pos + 8 <= bytes.length && (size = ByteBuffer.wrap(bytes).getInt(pos)) >= 8; pos += size) {
            if (!new String(bytes, pos + 4, 4, StandardCharsets.US_ASCII).equals("mdat")) {
                info.write(bytes, pos, Math.min(size, bytes.length - pos));
            }
        }
        return info.toByteArray();
    }

    /** Appends the tag boxes this camera writes into a video it records: kfix (its model and project) and kvar (INFO: the video's frame count). */
    private void record(File video, int frames) throws IOException {
        try (OutputStream out = new java.io.FileOutputStream(video, true)) {
            out.write(tagBox("kfix", "PRODUCT", model, "PROJECT", project()));
            out.write(tagBox("kvar", "INFO", "V_F_NUM=" + frames));
        }
    }

    /** A tag box: its tag count, then each tag's 32-byte name, 8-byte type (text: U8), item count (little-endian) and bytes. */
    private static byte[] tagBox(String type, String... tags) {
        ByteBuffer body = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN).putInt(tags.length / 2);
        for (int i = 0; i < tags.length; i += 2) {
            byte[] value = tags[i + 1].getBytes(StandardCharsets.UTF_8);
            body.put(Arrays.copyOf(tags[i].getBytes(StandardCharsets.US_ASCII), 32))
                    .put(Arrays.copyOf("U8".getBytes(StandardCharsets.US_ASCII), 8)).putInt(value.length).put(value);
        }
        return ByteBuffer.allocate(8 + body.position()).putInt(8 + body.position()).put(type.getBytes(StandardCharsets.US_ASCII))
                .put(body.array(), 0, body.position()).array();
    }

    /** A plain 2:1 JPEG. */
    private static void writeJpeg(File file) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(256, 128, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, (x << 16) | (y << 9) | 0x80);
            }
        }
        javax.imageio.ImageIO.write(image, "jpg", file);
    }

    /**
     * A new shot, named as the app reads a camera's names: a 360 camera's prefix, the shot's date
     * and time, then the camera's own counter (e.g. Q360_20240101_120000_000001.jpg; a name of
     * another prefix the app takes for an exported file, which it dates otherwise); a photo a JPEG,
     * a video the stand-in's small MP4 with its thumbnail beside it.
     */
    private synchronized File newMedia(String prefix, String suffix) throws IOException {
        mFileCounter++;
        String shot = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(mFolder, String.format(Locale.US, "%s%s_%06d%s", prefix, shot, mFileCounter, suffix));
        if (isVideo(file)) {
            Files.copy(new File("stubs/server/camera-data/video.mp4").toPath(), file.toPath());
            // the small MP4's 10 frames
            record(file, 10);
            writeJpeg(thumbnailOf(file));
        } else {
            writeJpeg(file);
        }
        return file;
    }
}
