package com.fensaria.logistic360collector;

import static org.junit.Assert.*;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void signInOpensMain() {
        MainActivity main = signIn("semi");
        assertEquals("Semi WareHouse Collector", app.user.getPositionName());
        assertNotNull(main);
    }
}
