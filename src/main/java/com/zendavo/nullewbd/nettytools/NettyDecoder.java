/*
 * Cuts the inbound byte stream into whole packets and hands each packet to
 * PackageParse.parsePackageWithData. A packet starts with the byte 94 followed by 1, and the
 * decoder finds it by sliding forward one byte at a time. Its total size is a 16-bit little-endian
 * length field plus the fixed 76-byte BASE_LENGTH. Returning without output leaves the unread
 * bytes in the buffer, and decode runs again when more data arrives.
 */
package com.zendavo.nullewbd.nettytools;

import com.zendavo.nullewbd.packageParse.PackageParse;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class NettyDecoder extends ByteToMessageDecoder {

    /**
     * 76 bytes: the fixed part added to the length field, and the minimum that must be readable
     * before any parsing.
     */
    public final int BASE_LENGTH = 25 + 25 + 18 + 8;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // 可读长度必须大于基本长度
        if (in.readableBytes() < BASE_LENGTH){
            return;
        }

        //防止socket字节流攻击
        if (in.readableBytes() > 2048
                && !(in.getUnsignedByte(in.readerIndex()) == 94 && in.getUnsignedByte(in.readerIndex() + 1) == 1)) {
            // More than 2048 waiting bytes that do not begin with the marker are dropped all at
            // once instead of scanned.
            in.skipBytes(in.readableBytes());
            return;
        }

        // 记录包头开始的index
        int beginReader;

        while (true) {
            // 获取包头开始的index
            beginReader = in.readerIndex();

            // 标记包头开始的index
            in.markReaderIndex();

            // 读到了协议的开始标志，结束while循环
            int magic = (in.readByte() & 0xFF);
            int version = (in.readByte() & 0xFF);
            if (magic == 94 && version == 1) {
                break;
            }

            // 未读到包头，略过一个字节
            // 每次略过，一个字节，去读取，包头信息的开始标记
            in.resetReaderIndex();
            // Skips one byte and tries the next position.
            in.readByte();

            // 当略过，一个字节之后，数据包的长度，又变得不满足
            // 此时，应该结束。等待后面的数据到达
            if (in.readableBytes() < BASE_LENGTH) {
                return;
            }

        }

        // Skips the two bytes after the marker to reach the length field.
        in.readByte();
        in.readByte();
        // 读取协议编码后长度
        int dataLength  =    (in.readByte() & 0xFF);
        // The low byte comes first, then the high byte. Bytes 0x10 and 0x01 give 16 + 256 = 272,
        // and adding 76 makes a 348-byte packet.
        int content = (in.readByte() << 8 & 0xff00);
        dataLength  += content;
        dataLength += BASE_LENGTH;

        // 重新回到包的起始位置
        in.readerIndex(beginReader);

        // 包长度不能超过允许的最大长度
        if (dataLength > 2048) {
            in.skipBytes(in.readableBytes());
            return;
        }

        // 字节接下来的数据，必须大于当前传过来的包的总长度
        if (in.readableBytes() < dataLength) {
            // The packet is not complete yet. The reader index stays at the marker, so the next
            // call starts from the same header.
            return;
        }

        // 读取整个包内容，所有字段
        byte[] buff = new byte[dataLength];
        // The copy includes the marker and length bytes, because the reader index was moved back
        // to the start of the packet.
        in.readBytes(buff);

        // 解码
        out.add(PackageParse.parsePackageWithData(buff));
    }
}
