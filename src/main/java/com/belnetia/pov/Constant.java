/*
 * Holds the program's shared literal values as static fields of one class with no methods: int
 * codes written partly as hex in the 0x1000 to 0x1073 range and partly as small numbers, string
 * keys, an SSDP multicast address with a ready-made M-SEARCH request, and port numbers. Most
 * fields are final, and each final int or String here is a compile-time constant that Java copies
 * into every class reading it. Editing such a value here therefore needs those reading classes
 * rebuilt as well.
 */
package com.belnetia.pov;

public class Constant {
	/**
	 * Some decimal-written codes further down also fall in this 0x10xx range. For example, PLAYER
	 * is 4103, which is 0x1007, and OPEN_TIMING is 4132, which is 0x1024. Check a new value in
	 * both notations before adding it.
	 */
	public static final int OPEN_DEVICE = 0x1008;
	public static final int CLOSE_DEVICE = 0x1009;
	public static final int CONNECT_AP = 0x1000;
	public static final int CONNECT_STATION = 0x1001;
	public static final int SEARCHER_DEVICE = 0x1002;
	public static final int READ_CURRENT_LIST = 0x1003;
	public static final int READ_FILE_LIST = 0x1004;
	public static final String KEY_DEVICE_SN = "deviceSn";
	public static final int READ_PLAY_LIST = 0x1005;
	public static final int READ_VIDEO_LIST = 0x1006;
	/**
	 * These two hex values are 22 and 21 in decimal. They sit in the same small range as the
	 * decimal-written codes near the end, between SET_DEVICES_VOLUME 20 and ELECTRICITY_START 23.
	 */
	public static final int SWITCH_BLUETOOTH = 0x16;
	public static final int SWITCH_BREATH = 0x15;

	public static final int UPLOAD_SUCCESS = 0x1026;
	public static final int UPLOAD_FAILED = 0x1027;
	public static final int UPLOAD_PROGRESS = 0x1029;

	public static final int REMOVE_VIDEO = 0x1018;
	public static final int DELETE_VIDEO = 0x1019;
	public static final int DELETE_SPECIFIED_LIST = 0x1020;
	public static final int USE_LIST = 0x1021;
	public static final int CLEAR_LIST = 0x1022;
	public static final int CLEAR_ALL_VIDEO = 0x1023;
	public static final int VOLUME = 0x1032;
	public static final int COLLECT_BLUETOOTH = 0x30;
	public static final int TRANSCODE_SUCCESS = 0x1030;
	public static final int TRANSCODE_FAILED = 0x1031;
	/**
	 * 0x2E through 0x31 are 46 to 49. That places them just above the decimal shader codes, which
	 * end at SHADER_BOTTOM_DISTANCE 45.
	 */
	public static final int READ_SHADER_CONFIG = 0x2E;
	public static final int READ_BLUETOOTH_LIST = 0x2F;
	public static final int CONNECT_BLUETOOTH = 0x1037;
	public static final int CURRENT_POSITION = 0x1038;
	public static final int CURRENT_NAME = 0x1039;
	public static final int SEARCH_BLUETOOTH_LIST = 0x1036;
	public static final int BREATH_SWITCH = 0x1033;
	public static final int BLUETOOTH_SWITCH = 0x1034;
	public static final int AUTO_START_SWITCH = 0x1035;
	public static final int SET_SERVER_TYPE = 0x31;
	public static final int SERVER_TYPE = 0x1042;
	public static final int CURRENT_LIST_POSITION = 0x1040;
	public static final int CURRENT_LIST_NAME = 0x1041;
	/**
	 * 0x10012 has five hex digits (65554), like PAUSE, RESUME and UPDATE_LIST. It is above 0xFFFF,
	 * so it cannot be held in a 16-bit field, and it is not part of the 0x10xx run around it.
	 */
	public static final int DEVICE_STATUS = 0x10012;

	public static final int SYSTEM_REBOOT = 0x1043;
	public static final int SWITCH_INTERVAL = 0x1044;
	public static final int MODE_SWITCH = 0x52;
	public static final int ANGLE = 0x1017;
	public static final int LIGHT = 0x1016;
	public static final int STATION_MODE = 0x1015;
	public static final int AP_MODE = 0x1014;
	public static final int PROOFREADING_TIME = 0x1072;

	public static final int UPDATE_FILE = 0x1071;
	public static final int SHADER_CONFIG = 0x1070;
	public static final int PROOFREADING_TIME_DEVICE = 0x4D;
	public static final int DESKTOP_SWITCH = 0x45;
	public static final int BLUR_LENGTH = 0x1061;
	public static final int INNER_LENGTH = 0x1060;
	public static final int LEFT_ANGLE = 0x1066;
	public static final int LEFT_DISTANCE = 0x1067;
	public static final int RIGHT_ANGLE = 0x1062;
	public static final int RIGHT_DISTANCE = 0x1063;
	public static final int TOP_ANGLE = 0x1064;
	public static final int TOP_DISTANCE = 0x1065;
	public static final int BOTTOM_ANGLE = 0x1068;
	public static final int BOTTOM_DISTANCE = 0x1069;

	/**
	 * The value is a file name that includes its .txt extension, unlike the KEY_ strings, which
	 * carry no extension.
	 */
	public static final String DEFAULT_LIST_NAME = "playlist.txt";

	/**
	 * The 0 and 1 here are the same values as CLEAR_PLAY_LIST and CLEAR_VIDEO_LIST and as
	 * DELETE_BY_PLAY_LIST and DELETE_BY_VIDEO_LIST. A single switch using constants from more than
	 * one of these pairs as case labels would not compile, because the labels would repeat.
	 */
	public static final int CURRENT_VIDEO_LIST = 0;

	public static final int DESIGNATED_VIDEO_LIST = 1;

	public static final String KEY_THIRD_PARTY_SWITCH = "third_party";

	public static final int MODIFY_CONNECT_PWD = 0x41;

	public static final int MODIFY_CONNECT_PASS = 0x1054;

	public static final int RESET_CONNECT_PASS = 0x1055;

	public static final int THIRD_PARTY = 0x1053;
	public static final int RESET_CONNECT_PWD = 0x42;

	public static final int UNINSTALL = 0x1052;

	public static final int KEY_CODE = 0x1051;

	public static final int SEND_KEYCODE = 0x46;
	public static final int UNINSTALL_APP = 0x47;
	public static final int DEFAULT_START_APP = 0x48;
	
	/**
	 * Any lookup by these keys matches the quoted text, case-sensitively, not the constant name.
	 * For example, KEY_START holds "start_time" and KEY_END holds "end_time".
	 */
	public static final String KEY_LIST = "list";
	public static final String KEY_FRAME_RATE = "file_frame_rate";
	public static final String KEY_IS_CYLINDRICAL = "is_cylindrical";
	public static final String KEY_PATH = "path";

	public static final String KEY_INDEX = "index";
	public static final String KEY_TYPE = "type";
	public static final String KEY_LIGHT = "light";
	public static final String KEY_REMOTE_CONTROL = "remote_control";
	public static final String KEY_SWITCH_INTERVAL = "switch_interval";
	public static final String KEY_REMOTE_EMERGENCY = "remote_emergency";
	public static final String KEY_ANGLE = "angle";
	public static final String KEY_AUTO_START = "auto_start";
	public static final String KEY_DEVICE_MODE = "device_mode";
	public static final String KEY_HOTSPOT_MODE = "hotspot_mode";
	public static final String KEY_BREATH = "breath";
	public static final String KEY_BLUETOOTH = "bluetooth";
	public static final String KEY_BLUR_LENGTH = "blur_length";
	public static final String KEY_BLUETOOTH_ADDRESS = "bluetooth_address";
	public static final String KEY_4G = "4G";
	public static final String KEY_WIFI_NAME = "wifi_name";
	public static final String KEY_WIFI_PASSWORD = "wifi_password";
	public static final String KEY_VOLUME = "volume";
	public static final String KEY_START = "start_time";
	public static final String KEY_END = "end_time";
	public static final String KEY_SERVER_TYPE = "server_type";
	public static final String KEY_LIST_NAME = "list_name";
	public static final String KEY_MOTOR_SPEED = "motor_speed";
	public static final String KEY_LEFT_ANGLE = "left_angle";
	public static final String KEY_LEFT_DISTANCE = "left_distance";
	public static final String KEY_RIGHT_ANGLE = "right_angle";
	public static final String KEY_RIGHT_DISTANCE = "right_distance";
	public static final String KEY_TOP_ANGLE = "top_angle";
	public static final String KEY_TOP_DISTANCE = "top_distance";
	public static final String KEY_BOTTOM_ANGLE = "bottom_angle";
	public static final String KEY_BOTTOM_DISTANCE = "bottom_distance";
	public static final String KEY_HORIZONTAL_OFFSET = "horizontal_offset";
	public static final String KEY_VERTICAL_OFFSET = "vertical_offset";
	public static final String KEY_WHITE_BACKGROUND_MODE = "white_background_mode";
	public static final String KEY_INNER_LENGTH = "inner_length";
	public static final String KEY_SHADER_MODE = "shader_mode";
	public static final String KEY_CONNECT_PASSWORD = "connect_password";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_KEYCODE = "key_code";
	public static final String KEY_IS_FILL_FRAME = "is_fill_frame";
	public static final String KEY_FILE_PATH = "file_path";
	public static final String KEY_FILE_NAME = "file_name";
	public static final String KEY_IP = "ip";
	public static final String KEY_HOLOGRAPHIC_DESKTOP = "4G";

	/**
	 * 设备模式
	 */
	public static final int DEVICE_MODE = 0x1073;
	/**
	 * 热点模式命令
	 */
	public static final int HOTSPOT_MODE = 0x1048;
	/**
	 * 发送4G开关命令
	 */
	public static final int G4_SWITCH = 0x1049;
	/**
	 * 设置设备电机转速
	 */
	public static final int MOTOR_SPEED = 0x1045;
	/**
	 * 设置设备电机开关
	 */
	public static final int REMOTE_CONTROL = 0x1046;
	/**
	 * 设置电机急停
	 */
	public static final int REMOTE_EMERGENCY = 0x1047;
	public static final int WHITE_BACKGROUND = 0x1059;

	public static final int SHADER_MODE = 0x1058;

	public static final int CLEAR_PLAY_LIST = 0;

	public static final int CLEAR_VIDEO_LIST = 1;
	/**
	 * 垂直偏移
	 */
	public static final int VERTICAL_OFFSET = 0x1057;
	/**
	 * 水平偏移
	 */
	public static final int HORIZONTAL_OFFSET = 0x1056;

	/**
	 * The decimal group starting at PLAYER is mixed. PLAYER 4103 is 0x1007, between
	 * READ_VIDEO_LIST 0x1006 and OPEN_DEVICE 0x1008, while FILE_LIST, DELETE_FILE and the others
	 * below it are small numbers.
	 */
	public static final int HOLOGRAPHIC_DESKTOP = 0x1050;
	public static final int PLAYER = 4103;
	public static final int FILE_LIST = 2;
	public static final int DELETE_FILE = 4;
	public static final int ELECTRICITY_START = 23;
	public static final int CLOSE_TIMING_FUNCTION = 14;
	public static final int OPEN_TIMING_FUNCTION = 13;
	public static final int DELETE_CONFIG = 15;

	public static final String SSDP_ADDRESS = "239.255.255.250";
	/**
	 * Each request line ends in CRLF, and the extra CRLF at the end supplies the empty line that
	 * closes the header block. The HOST header writes the address and port 1900 as literal text,
	 * so changing SSDP_ADDRESS or SSDP_RECEIVE_PORT does not update it. Under SSDP, MX 5 lets each
	 * responder delay its reply by up to 5 seconds.
	 */
	public static String SSDP_QEURY_PARAMS = "M-SEARCH * HTTP/1.1\r\n"
			+ "HOST: 239.255.255.250:1900\r\n" + "MAN: \"ssdp:discover\"\r\n"
			+ "MX: 5\r\n" + "ST: ssdp:belnetia_client\r\n" + "\r\n";
	public static final int SSDP_RECEIVE_PORT = 1900;
	/**
	 * The send port, 1901, differs from the receive port, 1900, that the request's HOST header
	 * names.
	 */
	public static final int SSDP_SEND_PORT = 1901;
	public static final int FILE_PORT = 8002;
	public static final int INSTRUCTION_PORT = 8000;

	public static final int FILE_PORT_MULTIPLE = 8003;

	public static final int SET_WORK_MODE = 9;
	public static final int PLAY_SPECIFIED_FILE = 8;
	public static final int RESUME_PLAY = 7;
	public static final int PAUSE_PLAY = 6;
	public static final int DELETE_ALL = 5;
	public static final int PAUSE = 0x10010;
	public static final int RESUME = 0x10011;
	public static final int UPDATE_LIST = 0x10113;
	public static final int DELETE_BY_PLAY_LIST = 0;
	public static final int DELETE_BY_VIDEO_LIST = 1;
	public static final int START = 1;
	public static final int STOP = 2;
	/**
	 * These four selectors run 0 to 3. VIDEO_LIST and ADJUST_LUMINANCE also equal 3, so the
	 * duplicate-label rule noted above applies here too.
	 */
	public static final int VIDEO_POSITION = 0;
	public static final int VIDEO_NAME = 1;
	public static final int LIST_POSITION = 2;
	public static final int LIST_NAME = 3;
	public static final int VIDEO_LIST = 3;
	public static final int READ_DEVICES_STATE = 10;
	public static final int READ_DEVICES_FILE_LIST = 11;
	public static final int READ_DEVICES_PLAY_NO = 12;
	public static final int GET_DEVICES_IP = 19;
	public static final int SET_DEVICES_ANGLE = 17;
	public static final int SET_STATION_MODE = 18;
	public static final int SET_DEVICES_VOLUME = 20;
	public static final int SET_AP_MODE = 24;
	public static final int REDGAIN = 25;
	public static final int GREENGAIN = 26;
	public static final int BLUENGAIN = 27;
	public static final int TESTMODE = 28;
	public static final int REDLIGHT = 29;
	public static final int GREENLIGHT = 30;
	public static final int BLUELIGHT = 31;
	public static final int ADJUST_LUMINANCE = 3;
	public static final int READ_DEVICES_INFO = 16;
	/**
	 * OPEN_TIMING 4133 and CLOSE_TIMING are 0x1024 and 0x1025, and DISCONNECT 4136 is 0x1028. They
	 * fill the gaps around UPLOAD_SUCCESS 0x1026 and UPLOAD_FAILED 0x1027.
	 */
	public static final int OPEN_TIMING = 4132;
	public static final int SOCKET_TIMEOUT_CMD = 5000;
	public static final int CLOSE_TIMING = 4133;

	public static final int DISCONNECT = 4136;
	/**
	 * Each SET_ offset code is 4150 below its hex counterpart. For example, HORIZONTAL_OFFSET
	 * 0x1056 (4182) minus 32 gives 4150, and SET_WHITE_BACKGROUND 35 and SET_SHADER_MODE 34 follow
	 * the same rule.
	 */
	public static final int SET_HORIZONTAL_OFFSET = 32;
	public static final int SET_VERTICAL_OFFSET = 33;
	public static final int SET_INNER_LENGTH = 36;
	public static final int SET_BLUR_LENGTH = 37;
	public static final int RESTART_SYSTEM = 51;
	public static final int DELETE_LIST = 52;
	public static final int SET_VIDEO_LIST = 53;
	public static final int SET_MOTOR_SPEED = 55;
	public static final int SET_REMOTE_CONTROL = 56;
	public static final int SET_MOTOR_EMERGENCY = 57;
	public static final int SET_WHITE_BACKGROUND = 35;
	public static final int SET_AP_SWITCH = 67;
	public static final int SET_4G_SWITCH = 68;
	/**
	 * The decimal shader codes run 38 to 45 in the order right, top, left, bottom, angle before
	 * distance, the same order as RIGHT_ANGLE 0x1062 through BOTTOM_DISTANCE 0x1069. Each pair
	 * differs by 4156; for example, 0x1068 (4200) minus SHADER_BOTTOM_ANGLE 44 gives 4156. Nothing
	 * here enforces this, so each value must be kept in step by hand.
	 */
	public static final int SHADER_LEFT_DISTANCE = 43;
	public static final int SHADER_LEFT_ANGLE = 42;
	public static final int SHADER_TOP_DISTANCE = 41;
	public static final int SHADER_TOP_ANGLE = 40;
	public static final int SHADER_RIGHT_DISTANCE = 39;
	public static final int SHADER_RIGHT_ANGLE = 38;
	public static final int SET_SHADER_MODE = 34;
	public static final int SHADER_BOTTOM_ANGLE = 44;
	public static final int SHADER_BOTTOM_DISTANCE = 45;
	public static final int SET_SWITCH_INTERVAL = 54;
}
