package com.selnetro.wristband.common;

import com.selnetro.wristband.model.PressureBean;
import com.selnetro.wristband.model.TimeSpaceBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * The wristband's frames and GATT names, the one place they are written: BloodTestService and
 * BloodCommands build and read frames here, and so does the wristband stand-in of the tests.
 *
 * Every frame, both ways: 5A, the length of command and data (2 bytes, big-endian), the command
 * byte, the data, then the XOR of every byte after 5A. The fixed replies in ResponseCommand are such
 * frames (length 2: command and sub-code), e.g. 5A 00 02 40 00 42.
 *
 * Requests: the command byte is 0x10 plus the code's offset from 10000 (10000 gives 0x10, 10011
 * gives 0x1B). Data: 10004 carries the phone's time (see {@link #time(Calendar)}), 10005 the six
 * bytes {startHour, startMin, endHour, endMin, slot, interval} and 10010 one byte, 0 or 1; the
 * others carry none.
 *
 * Replies with data, beside the fixed ones of ResponseCommand:
 * PRESSURE: cuff pressure in mmHg, 2 bytes big-endian, while measuring.
 * RESULT: a reading, {systolic, diastolic, pulse, yy, MM, dd, HH, mm}, at the end of a measurement.
 * HISTORY: one stored reading, same layout; HISTORY_END (no data) closes the list.
 * PERIOD: one timed-measurement period, the six bytes of 10005; PERIOD_END (no data) closes the list.
 * SWITCH: the timed-measurement switch, one byte, 0 or 1.
 * Bytes are unsigned.
 */
public class BloodProtocol {

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** Phone to wristband: requests are written here. */
    public static final UUID WRITE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /** Wristband to phone: replies arrive as notifications of this one. */
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int HEADER = 0x5A;

    // Request commands, 0x10 + (code - 10000)
    public static final int START = 0x10;
    public static final int STOP = 0x11;
    public static final int HISTORY_LIST = 0x12;
    public static final int HISTORY_CLEAR = 0x13;
    public static final int SET_TIME = 0x14;
    public static final int ADD_PERIOD = 0x15;
    public static final int GET_PERIODS = 0x17;
    public static final int RETURN = 0x18;
    public static final int SET_SWITCH = 0x1A;
    public static final int GET_SWITCH = 0x1B;

    // Replies with data
    public static final int PRESSURE = 0x53;
    public static final int RESULT = 0x54;
    public static final int HISTORY = 0x55;
    public static final int HISTORY_END = 0x56;
    public static final int PERIOD = 0x57;
    public static final int PERIOD_END = 0x58;
    public static final int SWITCH = 0x59;

    /** Measure times as the server and the charts take them. */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    public static byte[] frame(int command, byte... data) {
        int length = data.length + 1;
        byte[] frame = new byte[length + 4];
        frame[0] = (byte) HEADER;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        frame[3] = (byte) command;
        System.arraycopy(data, 0, frame, 4, data.length);
        frame[frame.length - 1] = check(frame);
        return frame;
    }

    /**
     * True when the header, the length and the check all agree.
     */
    public static boolean isFrame(byte[] frame) {
        return frame != null && frame.length >= 5 && (frame[0] & 0xFF) == HEADER
                && ((frame[1] & 0xFF) << 8 | (frame[2] & 0xFF)) == frame.length - 4
                && frame[frame.length - 1] == check(frame);
    }

    private static byte check(byte[] frame) {
        byte check = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            check ^= frame[i];
        }
        return check;
    }

    public static int command(byte[] frame) {
        return frame[3] & 0xFF;
    }

    public static byte[] data(byte[] frame) {
        return Arrays.copyOfRange(frame, 4, frame.length - 1);
    }

    /**
     * The request frame of a code from "10000" to "10011", or null for any other code.
     */
    public static byte[] request(String code, byte[] data) {
        int offset;
        try {
            offset = Integer.parseInt(code) - 10000;
        } catch (NumberFormatException e) {
            return null;
        }
        if (offset < 0 || offset > GET_SWITCH - START) {
            return null;
        }
        return frame(START + offset, data);
    }

    /**
     * {yy, MM, dd, HH, mm, ss}, the year less 2000.
     */
    public static byte[] time(Calendar time) {
        return new byte[]{(byte) (time.get(Calendar.YEAR) - 2000), (byte) (time.get(Calendar.MONTH) + 1),
                (byte) time.get(Calendar.DAY_OF_MONTH), (byte) time.get(Calendar.HOUR_OF_DAY),
                (byte) time.get(Calendar.MINUTE), (byte) time.get(Calendar.SECOND)};
    }

    public static Calendar time(byte[] data) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2000 + (data[0] & 0xFF), (data[1] & 0xFF) - 1, data[2] & 0xFF, data[3] & 0xFF,
                data[4] & 0xFF, data[5] & 0xFF);
        return time;
    }

    public static byte[] pressure(int mmHg) {
        return new byte[]{(byte) (mmHg >> 8), (byte) mmHg};
    }

    public static int pressure(byte[] data) {
        return (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
    }

    /**
     * The reading's measureTime must be in TIME_FORMAT.
     */
    public static byte[] reading(PressureBean bean) throws ParseException {
        Calendar time = Calendar.getInstance();
        time.setTime(new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(bean.measureTime));
        byte[] t = time(time);
        return new byte[]{(byte) bean.systolic, (byte) bean.diastolic, (byte) bean.pulse,
                t[0], t[1], t[2], t[3], t[4]};
    }

    public static PressureBean reading(byte[] data) {
        PressureBean bean = new PressureBean();
        bean.systolic = data[0] & 0xFF;
        bean.diastolic = data[1] & 0xFF;
        bean.pulse = data[2] & 0xFF;
        bean.measureTime = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", 2000 + (data[3] & 0xFF),
                data[4] & 0xFF, data[5] & 0xFF, data[6] & 0xFF, data[7] & 0xFF);
        return bean;
    }

    /**
     * A period from the six bytes of 10005 and PERIOD; the slot byte is not shown.
     */
    public static TimeSpaceBean period(byte[] data) {
        TimeSpaceBean bean = new TimeSpaceBean();
        bean.startTime = String.format(Locale.US, "%02d:%02d", data[0] & 0xFF, data[1] & 0xFF);
        bean.endTime = String.format(Locale.US, "%02d:%02d", data[2] & 0xFF, data[3] & 0xFF);
        bean.space = String.valueOf(data[5] & 0xFF);
        return bean;
    }
}
