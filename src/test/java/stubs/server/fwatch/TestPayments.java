package stubs.server.fwatch;

import static stubs.server.fwatch.FwHttpServer.STATE;
import static stubs.server.fwatch.FwHttpServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Test-only: marks a pay order paid, as a payment service's notify would. No payment service is
 * here and the stand-ins keep every order unpaid; only tests call this.
 */
public final class TestPayments {

    private TestPayments() {
    }

    /**
     * What the payment service's notify does: the order is paid once, and a recharge choice
     * (diamond_list fee_id, at its money) adds its diamonds and gift to the account.
     */
    public static boolean paid(String order) {
        synchronized (STATE) {
            JsonObject o = FwWallet.ORDERS.get(order);
            if (o == null || o.has("paid")) {
                return false;
            }
            o.addProperty("paid", true);
            JsonArray choices = STATE.catalogue.getAsJsonArray("diamond_list");
            int at = FwApi.find(choices, "fee_id", o.get("recharge_id").getAsString());
            JsonObject choice = at < 0 ? null : choices.get(at).getAsJsonObject();
            if (choice != null && choice.get("money").getAsInt() * 100 == o.get("price").getAsInt()) {
                int diamonds = choice.get("get_diamond").getAsInt() + choice.get("give_diamond").getAsInt();
                STATE.account(o.get("userid").getAsInt()).diamond += diamonds;
                JsonObject record = with(with(with(new JsonObject(), "app_name", "钻石充值"), "diamond", diamonds), "consume_type", 0);
                FwApi.listOp(o.get("userid").getAsInt(), "consume", 0, with(record, "consume_time", System.currentTimeMillis() / 1000), "consume_id");
            }
            return true;
        }
    }
}
