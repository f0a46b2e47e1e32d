package com.daltedex.smartdialer.devconsole.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuUtil {

    /** CPU time (utime + stime + cutime + cstime, in clock ticks) of a process from /proc/<pid>/stat; 0 when unreadable. */
    public static long getProcCpuTime(int pid) {
        // Non-positive pids have no /proc entry; they read as 0, the same as any failure.
        if (pid <= 0) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            String line = reader.readLine();
            if (line == null) {
                return 0;
            }
            // The command name (field 2) is in parentheses and may hold spaces: split after it.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            // fields[0] is field 3 (state); utime..cstime are fields 14..17.
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]) + Long.parseLong(fields[13]) + Long.parseLong(fields[14]);
        } catch (IOException | RuntimeException e) {
            // A vanished process, a short line or a non-numeric field all give 0, so callers see
            // failure and zero CPU alike.
            return 0;
        }
    }
}
