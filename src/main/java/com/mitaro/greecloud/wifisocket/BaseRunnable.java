/*
 * Base for a socket worker that holds a connection's streams, writes outgoing bytes and splits
 * incoming bytes into whole packets. checkData appends each received chunk to a 5 KB cache and
 * cuts out packets that start with 0x7e 0x7e. It reads each packet's length from bytes 16 and 17,
 * checks the last byte against a CRC8, and puts each passing packet with its WifiHostScoket on the
 * DataPacketQuenu for a consumer to take. sendData writes under the object lock and, on an I/O
 * error, closes and reopens the socket. run does nothing here.
 */
package com.mitaro.greecloud.wifisocket;

import com.mitaro.greecloud.been.Obj;
import com.mitaro.greecloud.protocol.IGreelProtocol;
import com.mitaro.greecloud.protocol.InteractiveImp;
import com.mitaro.greecloud.util.DataSwitcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class BaseRunnable implements Runnable,INetWorkError {

	protected DataPacketQuenu dataQuene;

	public BaseRunnable(DataPacketQuenu dataQuene) {
		this.dataQuene = dataQuene;
	}
	
	protected Socket mSocket;
	

	protected OutputStream os;
	protected InputStream is;
	protected String ip;
	protected int port = 0;
	
	public BaseRunnable(DataPacketQuenu dataQuene, String ip, String port) {
		this.dataQuene = dataQuene;
		this.ip = ip;
		this.port = Integer.parseInt(port);

	}


	/**
	 * Bytes in cashBuffer that belong to an unfinished packet; zero means the cache is empty, so
	 * the next chunk must first be searched for a header.
	 */
	protected int currentSize = 0;
	protected byte[] cashBuffer= new byte[5*1024];
	/**
	 * Synchronized because currentSize and cashBuffer persist between calls; a packet split across
	 * two reads is joined here.
	 */
	protected synchronized void checkData(byte[] data, int recevieLen,WifiHostScoket wifiSocket) {
		int index = 0;
		if(currentSize==0){//若当前缓存长度为零则 查找出最先出现的协议头 
			for (index = 0; index < recevieLen; index++) {
				if (index + 1 < recevieLen && data[index] == (byte) 0x7e && data[index + 1] == (byte) 0x7e)
					break;
			}
			// The chunk has no 0x7e 0x7e pair, so it is dropped; a single 0x7e in its last byte is
			// dropped too.
			if (index == recevieLen) {
				return;
			}
			
			recevieLen = recevieLen - index;//传回的有效数据
			// Clamped so that a chunk longer than the 5120-byte cache copies only its first 5120
			// bytes, counted from the header.
			if (recevieLen > cashBuffer.length) {
				recevieLen = cashBuffer.length;
			}
			System.arraycopy(data, index, cashBuffer, 0, recevieLen);
		}else{
			// Appending would overflow the cache, so the partial packet is discarded and the new
			// chunk is handled as if the cache were empty, which searches it again for a header.
			if (currentSize + recevieLen > cashBuffer.length) {
				//缓存不足，重置缓存后重新查找协议头
				currentSize = 0;
				checkData(data, recevieLen, wifiSocket);
				return;
			}
			System.arraycopy(data, 0, cashBuffer, currentSize, recevieLen);
		}
		
		
		currentSize+=recevieLen;

		while (true) {
			// Bytes 16 and 17 must be present before the length can be read; the loop waits until
			// at least 20 bytes are cached.
			if(currentSize>=20){//最小的一个数据包也不可能小于20
				// 包协议
				byte lengthHigh = cashBuffer[16];
				byte lengthLow = cashBuffer[17];
				// 包的数据长度
				int pktLen = getDataLength(lengthHigh, lengthLow);
				if(pktLen>4*1024){//如果传过来的值数据长度大于4*1024则说明这不是自带的协议
					//重置缓存
					currentSize=0;
					break;
				}
				System.out.println("pktLen "+pktLen);
				if (pktLen > currentSize) {//等待下次数据填入再操作
					break;
				} 
				byte[] fullpacket = new byte[pktLen];
				System.arraycopy(cashBuffer, 0, fullpacket, 0, pktLen);
					
				// For leftover bytes after the packet, anything before the next 0x7e 0x7e is
				// skipped and the rest is moved to the front. If no header is found, index reaches
				// currentSize, nothing is moved and currentSize becomes 0.
				if(currentSize>pktLen){
					
					for (index = pktLen; index < currentSize; index++) {
				          if (index + 1 < currentSize && cashBuffer[index]==(byte) 0x7e && cashBuffer[index + 1] == (byte) 0x7e) {//查找下一个协议头
				          	break;
				          }
					}
					int startPoint = 0;
					for(index=index;index<currentSize;index++){//移动缓存字节 
						cashBuffer[startPoint] = cashBuffer[index];
						startPoint++;
					}
					currentSize = startPoint;
				}else{
					//缓存已全部取出
					currentSize = 0;
				}
				System.out.println("fullpacket="+DataSwitcher.bytesToString(fullpacket));
				// The cache has already moved past this packet, so a failed check drops it; the
				// loop then ends, and any later cached bytes wait for the next call.
				byte bcc = InteractiveImp.getCRC8(fullpacket);//CRC8校验
				if (bcc != fullpacket[pktLen - 1]) {
					System.out.println("check not pass");
					break;
				}
				try {
					// Each passing packet is paired with the socket it came from, so the consumer
					// can tell which connection delivered it.
					Obj obj = new Obj();
					obj.data=fullpacket;
					obj.objWifi=wifiSocket;
					dataQuene.putDataToQuene(obj);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				break;
			}
		}
		
	}
	
	
	
	/**
	 * Reads the two bytes as an unsigned big-endian 16-bit value, the same as (high & 0xFF) * 256
	 * + (low & 0xFF), then adds 19: the 18 bytes up to and including the length field, plus the
	 * check byte at the end. For 0x01 0x02 the result is 258 + 19 = 277.
	 */
	public static int getDataLength(byte lengthHigh, byte lengthLow) {
		String fristStr = Integer.toHexString(lengthHigh & 0xFF);
		if (fristStr.length() == 1) {
			fristStr = '0' + fristStr;
		}
		int f = Integer.valueOf(fristStr, 16);

		String lastStr = Integer.toHexString(lengthLow & 0xFF);
		if (lastStr.length() == 1) {
			lastStr = '0' + lastStr;
		}
		int l = Integer.valueOf(lastStr, 16);
		int result = f * 256 + l + 18+1;
		return result;
	}
	
	/************************* 网络请求操作 ************************/
	// 对发送出去的数据进行CRC校验
	public static byte getCRC8(byte[] sendByte) {
		int crc = 0x00;
		// Starts at index 2 to skip the two header bytes and stops before the last byte, which
		// holds the checksum; each step looks up the table with the running value XOR the next
		// byte.
		for (int i = 2; i < sendByte.length - 1; i++) {
			crc = IGreelProtocol.CRC8Table[(sendByte[i] ^ crc) & 0xff];
		}
		return (byte) crc;
	}
	
	
	/**
	 * Replaces mSocket and both streams. On failure closeSocket runs, so os is normally null
	 * afterward and sendData returns early until a later reconnect succeeds.
	 */
	protected void reConn(String ip,int port) {
			try {
				mSocket = new Socket(ip,port );
				if (mSocket != null) {
					is = mSocket.getInputStream();
					os = mSocket.getOutputStream();
				}
				System.out.println("close 连接成功");
			} catch (Exception e) {
				closeSocket();
				e.printStackTrace();
			}
	}
	


	/**
	 * Synchronized so that concurrent senders don't interleave their bytes. With no stream the
	 * data is skipped without notice; on an IOException the socket is rebuilt, but this data is
	 * not sent again.
	 */
	public synchronized void sendData(byte[] sendByte) {
		try {
			if (os == null) {
				System.out.println("scmds ----return");
				return;
			}
			
			System.out.println("scmds--sendByte="
					+ DataSwitcher.bytesToString(sendByte));
			os.write(sendByte);
			os.flush();
			System.out.println("scmds ----正常执行");
		} catch (IOException e) {
			System.out.println("scmds -----8888888888888888888");
			closeSocket();
			reConn(ip, port);
			e.printStackTrace();
		}

	}

	/**
	 * Each resource is closed in its own try, so a failure closing one doesn't stop the others; a
	 * field is set to null only when its close succeeds.
	 */
	public void closeSocket() {
		if (mSocket != null) {
			try {
				System.out.println("close socket");
				mSocket.close();
				mSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (is != null) {
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (os != null) {
			try {
				os.close();
				os = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public Socket getmSocket() {
		return mSocket;
	}

	public void setmSocket(Socket mSocket) {
		this.mSocket = mSocket;
	}

	/**
	 * Meets the Runnable contract but does no work.
	 */
	@Override
	public void run() {
		
	}

}
