// Stand-in for the app's REST backend: the group chat's menu (a doctor's data sharing) and the group's interaction
// (who is online, its ranking and star, the rewards and their details), over the store's "groups", "interactions"
// and "coupons" and the users' coin balances.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * An interaction belongs to a group ("group_id") and runs while its "status" is 1; "online" names the
 * members taking part, "sums" how much each has interacted, "rewards" logs each reward given in it.
 * A coupon (red envelope) belongs to one user at a time; coins are the user's asset "coin_remain".
 */
final class ChatRoutes {
    /** The custom notification that tells a group its interaction star (Constants.BizCode). */
    private static final int BIZ_CODE_INTERACTION_STAR = 20004;

    private ChatRoutes() {
    }

    static void register(BackendStandIn backend) {
        // GroupApi.updateSharePermissionType: whether a doctor's groups share their members' data (1 yes, 2 no)
        backend.routes.put("POST /Plan/addConfig", request -> {
            String doctorId = request.require("doc_id");
            String status = request.require("status");
            if (!"isCanShare".equals(request.require("type")) || !("1".equals(status) || "2".equals(status))) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "参数错误");
            }
            for (JsonElement group : backend.store.getAsJsonArray("groups")) {
                if (doctorId.equals(BackendStandIn.string(group.getAsJsonObject(), "doctor_id"))) {
                    group.getAsJsonObject().addProperty("is_can_share", Integer.parseInt(status));
                }
            }
            return null;
        });
        // InteractionApi.getOnLineAvatar and getOnlineMemberByGroup: the members online in the group's interaction
        BackendStandIn.Handler online = request -> {
            JsonArray members = new JsonArray();
            JsonObject interaction = running(backend, request.require("group_id"));
            if (interaction != null) {
                for (JsonElement id : interaction.getAsJsonArray("online")) {
                    members.add(member(backend.userById(id.getAsInt())));
                }
            }
            return GroupRoutes.list(members);
        };
        backend.routes.put("POST /group/getOnlineMemberByGroup", online);
        backend.routes.put("POST /Group/getOnlineMemberByGroup", online);
        // InteractionApi.getInteractionRank: those online, most interactions first, with the rewards each got
        backend.routes.put("GET /Interaction/interactionRank", request -> {
            JsonObject interaction = byId(backend, request.require("id"));
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonElement id : interaction.getAsJsonArray("online")) {
                JsonObject user = backend.userById(id.getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("user_id", id.getAsInt());
                row.add("username", user.get("name"));
                row.add("avatar", user.get("avatar"));
                JsonElement sum = interaction.getAsJsonObject("sums").get(id.getAsString());
                row.addProperty("interaction_sum", sum == null ? 0 : sum.getAsInt());
                int coin = 0;
                int coupon = 0;
                for (JsonElement element : interaction.getAsJsonArray("rewards")) {
                    JsonObject reward = element.getAsJsonObject();
                    if (reward.get("to").getAsInt() == id.getAsInt()) {
                        coin += reward.get("coin").getAsInt();
                        coupon += reward.has("coupon_id") ? 1 : 0;
                    }
                }
                row.addProperty("coin", coin);
                row.addProperty("coupon", coupon);
                ranked.add(row);
            }
            ranked.sort((a, b) -> b.get("interaction_sum").getAsInt() - a.get("interaction_sum").getAsInt());
            JsonArray list = new JsonArray();
            ranked.forEach(list::add);
            JsonObject rank = new JsonObject();
            rank.add("user_list", list);
            return rank;
        });
        // InteractionApi.setStarInteraction: the star is chosen once, and the group is told (group_id is its tid)
        backend.routes.put("POST /Interaction/interactiveStar", request -> {
            JsonObject interaction = byId(backend, request.require("interaction_id"));
            String tid = request.require("group_id");
            JsonObject star = backend.userById(Integer.parseInt(request.require("user_id")));
            if (interaction.has("star")) {
                throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "本期互动之星已选出");
            }
            interaction.add("star", star.get("id"));
            JsonObject content = new JsonObject();
            content.addProperty("biz_type", BIZ_CODE_INTERACTION_STAR);
            content.add("data", member(star));
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(tid);
            notification.setSessionType(SessionTypeEnum.Team);
            notification.setContent(content.toString());
            NimStore.get().sendCustomNotification(notification);
            return null;
        });
        // InteractionApi.getLookReward: what the interaction's rewards are
        backend.routes.put("GET /Interaction/interactionReward", request -> {
            JsonObject rewards = new JsonObject();
            rewards.add("interactiveReward", byId(backend, request.require("id")).get("look_rewards"));
            return rewards;
        });
        // InteractionApi.getInteractionRewardInfo: the user's coins and red envelopes
        backend.routes.put("GET /Interaction/overList", request -> {
            byId(backend, request.require("id"));
            return purse(backend, backend.user(request));
        });
        // InteractionApi.useRewardCoin: type 1 gives coins, type 2 a red envelope, to to_id
        backend.routes.put("POST /Interaction/userReward", request -> {
            JsonObject user = backend.user(request);
            JsonObject interaction = byId(backend, request.require("interaction_id"));
            JsonObject to = backend.userById(Integer.parseInt(request.require("to_id")));
            JsonObject reward = new JsonObject();
            reward.add("from", user.get("id"));
            reward.add("to", to.get("id"));
            if ("1".equals(request.require("presentation_type"))) {
                int amount = Integer.parseInt(request.require("presentation_amount"));
                if (amount <= 0 || amount > coins(user)) {
                    throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "金币不足");
                }
                user.getAsJsonObject("asset").addProperty("coin_remain", coins(user) - amount);
                if (to.has("asset")) {
                    to.getAsJsonObject("asset").addProperty("coin_remain", coins(to) + amount);
                }
                reward.addProperty("coin", amount);
            } else {
                JsonObject coupon = coupon(backend, user, request.require("coupon_id"));
                coupon.add("user_id", to.get("id"));
                reward.addProperty("coin", 0);
                reward.add("coupon_id", coupon.get("id"));
            }
            interaction.getAsJsonArray("rewards").add(reward);
            return purse(backend, user);
        });
    }

    private static JsonObject member(JsonObject user) {
        JsonObject member = new JsonObject();
        member.add("id", user.get("id"));
        member.add("user_id", user.get("id"));
        member.add("username", user.get("name"));
        member.add("avatar", user.get("avatar"));
        return member;
    }

    static JsonObject running(BackendStandIn backend, String groupId) {
        for (JsonElement element : GroupRoutes.array(backend, "interactions")) {
            JsonObject interaction = element.getAsJsonObject();
            if (groupId.equals(BackendStandIn.string(interaction, "group_id")) && interaction.get("status").getAsInt() == 1) {
                return interaction;
            }
        }
        return null;
    }

    private static JsonObject byId(BackendStandIn backend, String id) {
        for (JsonElement element : backend.store.getAsJsonArray("interactions")) {
            if (id.equals(BackendStandIn.string(element.getAsJsonObject(), "id"))) {
                return element.getAsJsonObject();
            }
        }
        throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "互动不存在");
    }

    private static int coins(JsonObject user) {
        JsonObject asset = user.getAsJsonObject("asset");
        return asset == null ? 0 : asset.get("coin_remain").getAsInt();
    }

    private static JsonObject coupon(BackendStandIn backend, JsonObject user, String id) {
        for (JsonElement element : backend.store.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (id.equals(BackendStandIn.string(coupon, "id")) && coupon.get("user_id").equals(user.get("id"))) {
                return coupon;
            }
        }
        throw new BackendStandIn.ApiError(BackendStandIn.BAD_INPUT, "红包不可用");
    }

    /** The user's coins and red envelopes, as the reward panel shows them. */
    private static JsonObject purse(BackendStandIn backend, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement element : backend.store.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.get("user_id").equals(user.get("id"))) {
                JsonObject item = new JsonObject();
                item.add("id", coupon.get("id"));
                item.add("value", coupon.get("value"));
                list.add(item);
            }
        }
        JsonObject purse = new JsonObject();
        purse.addProperty("coin_over", coins(user));
        purse.add("coupon_list", list);
        return purse;
    }
}
