/*
 * Base for the HTTP tests. It boots the whole application on a random port with test properties
 * for the file directory and the signing secret, posts url-encoded forms, and parses the JSON
 * answers. call, saved and signIn all go through post. One cookie-keeping client per test instance
 * carries the session from signIn to later calls.
 */
package cn.com.qj.bff.controller.sp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;

/** Calls the running program over HTTP, keeping its session cookie like a browser. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"laser.stub.files=target/stub-files", "fasc.app-secret=test-secret"})
abstract class HttpTestSupport {

    // One mapper parses every answer; subclasses also use it to turn gateway rows into trees.
    static final ObjectMapper JSON = new ObjectMapper();

    @LocalServerPort
    int port;

    // The CookieManager keeps the session cookie, so a signIn is seen by later calls from the same
    // test instance.
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    /** POSTs the form (name, value, name, value, ...) to /web/sp/scontract/NAME.json; null for an empty answer. */
    JsonNode call(String name, String... form) throws Exception {
        return post("/web/sp/scontract/" + name + ".json", HttpRequest.newBuilder(), form);
    }

    /** Saves a contract and reads back its row of the page. */
    JsonNode saved(String... form) throws Exception {
        JsonNode answer = call("saveScontract", form);
        assertEquals("success", answer.get("sysRecode").asText(), answer.toString());
        // The save answer's dataObj is the contract code, used to find its row in the page.
        return call("queryScontractPage", "scontractCode", answer.get("dataObj").asText()).get("list").get(0);
    }

    /** Signs in through the sign-in stand-in, as a user of tenant 100. */
    void signIn(String userCode, String userPcode) throws Exception {
        post("/stub/signIn", HttpRequest.newBuilder(), "userCode", userCode, "userName", "用户", "userPcode", userPcode,
                "merberCompname", "买家公司", "userImgurl", "/img/u.png", "tenantCode", "100");
    }

    JsonNode post(String path, HttpRequest.Builder request, String... form) throws Exception {
        StringJoiner body = new StringJoiner("&");
        for (int i = 0; i < form.length; i += 2) {
            // Values are URL-encoded as UTF-8 and names are sent as written; form must hold name,
            // value pairs.
            body.add(form[i] + "=" + URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        request.uri(URI.create("http://localhost:" + port + path)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        String answer = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        // An empty body gives null, which tests use to detect answers that return nothing.
        return answer.isEmpty() ? null : JSON.readTree(answer);
    }
}
