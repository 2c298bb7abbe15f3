/*
 * Checks that ZupdateRequestModel parses the three version entries of an answer. Each section must
 * exist when the model is constructed, while a field inside a section is looked up only when its
 * getter is called.
 */
package me.teldelix.zupdate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import me.teldelix.zupdate.UpdateServer;

import org.json.JSONException;
import org.junit.Test;

public class ZupdateRequestModelTest {

    @Test
    public void readsTheThreeEntries() throws Exception {
        // Codes 1, 2, 3 go to old, new and beta, so getnewversioncode gives 2.
        ZupdateRequestModel model = new ZupdateRequestModel(UpdateServer.answer(1, 2, 3));
        assertEquals("0.old", model.getoldversionname());
        assertEquals(2, model.getnewversioncode());
        assertEquals("http://127.0.0.1/beta.apk", model.getbetaurl());
        assertEquals("new msg", model.getnewmsg());
        assertTrue(model.getoldisapk());
    }

    @Test
    public void aMissingSectionThrowsAndAMissingFieldThrowsWhenRead() throws Exception {
        assertThrows(JSONException.class, () -> new ZupdateRequestModel(
                "{\"newversion\":{},\"oldversion\":{}}"));
        ZupdateRequestModel model = new ZupdateRequestModel(
                "{\"newversion\":{},\"oldversion\":{},\"betaversion\":{}}");
        // Here the constructor succeeds, and the empty betaversion fails only when its code is
        // read.
        assertThrows(JSONException.class, model::getbetaversioncode);
    }
}
