/*
 * Generates string keys by joining a hex MD5 digest of the local host address, the current time in
 * milliseconds and a rolling five-digit counter.
 */
package elbelia.sla.util.base;

import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * <p>随机的GUID生成器
 * 
 */
public class RandomGUID {

    protected static int postfix=10000;

    private static String address = "host";

    static {
        // If the host lookup or digest fails, the trace is printed and address stays "host".
        try {
            // 获取本地主机地址的MD5摘要
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(InetAddress.getLocalHost().getAddress());
            byte b[] = md5.digest();
            StringBuffer addressBuff = new StringBuffer();
            for (int i = 0; i < b.length; ++i) {
                // Masks each byte to 0..255 and pads to two hex digits, so 16 digest bytes give 32
                // characters.
                int k = b[i] & 0x00FF;
                if (k < 0x10) {
                    addressBuff.append('0');
                }
                addressBuff.append(Integer.toHexString(k));
            }
            address = addressBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static String getUUIDPK() {
        StringBuffer uuidBuff = new StringBuffer();
        uuidBuff.append(address);// 本机address
        uuidBuff.append(System.currentTimeMillis());// 系统时间毫秒数
        uuidBuff.append(postfix);//10000-99999区间循环
        // The counter wraps from 99999 back to 10000; synchronized keeps concurrent callers from
        // taking the same value.
        postfix++;
        if(postfix > 99999)
            postfix = 10000;
        return uuidBuff.toString();
    }
    
    public static void main(String[] args) {
    	System.err.println("----->" + getUUIDPK());
	}
    
}
