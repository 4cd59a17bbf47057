package com.fentevik.gateway.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fentevik.gateway.sdk.enums.MgwTypeEnum;
import com.fentevik.gateway.sdk.enums.SignTypeEnum;
import com.fentevik.lg.commons.exception.BaseTipException;

import org.junit.jupiter.api.Test;

class MgwClientBuilderTest {

    private static MgwClientBuilder builder() {
        return MgwClientBuilder.build().setMgwUrl("http://localhost").setAid("app1").setSignType(SignTypeEnum.SHA256);
    }

    @Test
    void createsGatewayAndCustomClients() throws BaseTipException {
        assertNotNull(builder().create());
        assertNotNull(builder().setSignType(null).setMgwType(MgwTypeEnum.CUSTOM).create());
    }

    @Test
    void rejectsMissingSettings() {
        assertFails("mgwUrl不能为空", builder().setMgwUrl(" "));
        assertFails("aid不能为空", builder().setAid(""));
        assertFails("signType不能为空", builder().setSignType(null));
        assertFails("privateKey不能为空", builder().setSignType(SignTypeEnum.SHA256WithRSA));
        assertFails("privateKey不能为空", builder().setSignType(SignTypeEnum.SHA1WithRSA));
    }

    private static void assertFails(String message, MgwClientBuilder builder) {
        assertEquals(message, assertThrows(BaseTipException.class, builder::create).getMessage());
    }
}
