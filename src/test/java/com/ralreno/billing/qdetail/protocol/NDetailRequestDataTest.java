/*
 * Round-trips requests through the text form and the protobuf form, and checks that number, times,
 * code and conditions come back.
 */
package com.ralreno.billing.qdetail.protocol;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class NDetailRequestDataTest {

    /**
     * Encoding is not compared here; the test checks it on its own.
     */
    private static void assertSameRequest(NDetailRequestData expected, NDetailRequestData actual) {
        assertEquals(expected.getPhoneNo(), actual.getPhoneNo());
        assertEquals(expected.getBeginTime(), actual.getBeginTime());
        assertEquals(expected.getEndTime(), actual.getEndTime());
        assertEquals(expected.getDetailCode(), actual.getDetailCode());
        assertEquals(expected.getCondition(), actual.getCondition());
    }

    @Test
    public void aRequestSurvivesTheTextAndTheProtobufForm() {
        NDetailRequestData request = new NDetailRequestData("13800138000", "20160101000000", "20160229235959",
                "CALL", "UTF-8", 6000, "01", "x");
        String text = request.getRequestString();
        assertEquals("`DC`01130000", text.substring(0, 12));
        assertEquals("000UTF-8", text.substring(58, 66));
        // The body joins number, times and code with / and the two conditions with ^, after a
        // fixed-width head.
        assertEquals("13800138000/20160101000000/20160229235959/CALL/01^x", text.substring(66));
        assertSameRequest(request, new NDetailRequestData(text));
        assertEquals("UTF-8", new NDetailRequestData(text).getEncoding());
        // getReq gives the protobuf form, and the constructor that takes it reads the same fields
        // back.
        assertSameRequest(request, new NDetailRequestData(request.getReq()));

        NDetailRequestData plain = new NDetailRequestData("13800138000", "20160101000000", "20160229235959", "CALL", null, 6000);
        // A null encoding becomes GBK, and the body has no condition part.
        assertEquals("GBK", plain.getEncoding());
        assertEquals("13800138000/20160101000000/20160229235959/CALL", plain.getBody());
        assertSameRequest(plain, new NDetailRequestData(plain.getRequestString()));
        assertEquals("GBK", new NDetailRequestData(plain.getRequestString()).getEncoding());
        // Without conditions, the protobuf form reads back an empty list.
        assertEquals(Arrays.asList(), new NDetailRequestData(plain.getReq()).getCondition());
    }
}
