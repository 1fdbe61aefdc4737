/*
 * Carries two leaderboard lists from server to client, heroes first and villains second. A client
 * sends the empty Request, the server builds both top-10 lists from LeaderboardData and replies to
 * that player only, and the client handler stores the result in ClientPowerCache. Rows carry name,
 * score and a rank string already resolved on the server.
 */
package com.alvevo.herogenesis.network;

import com.alvevo.herogenesis.rank.Rank;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Top-10 leaderboards, one list per axis (heroes by hero score, villains by
 * villain score). Built on request; nothing is sent while the leaderboard is
 * disabled in the config.
 */
public record LeaderboardPacket(List<Row> heroes, List<Row> villains) {

    /** {@code rank} is the precomputed display-name of the rank at {@code score}. */
    public record Row(String name, double score, String rank) {
    }

    public static void encode(LeaderboardPacket pkt, FriendlyByteBuf buf) {
        // Heroes are written first, then villains; decode relies on this order.
        encodeRows(buf, pkt.heroes);
        encodeRows(buf, pkt.villains);
    }

    private static void encodeRows(FriendlyByteBuf buf, List<Row> rows) {
        buf.writeVarInt(rows.size());
        for (Row row : rows) {
            buf.writeUtf(row.name);
            buf.writeDouble(row.score);
            buf.writeUtf(row.rank);
        }
    }

    public static LeaderboardPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the first decodeRows call reads the hero list
        // and the second reads the villain list.
        return new LeaderboardPacket(decodeRows(buf), decodeRows(buf));
    }

    private static List<Row> decodeRows(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<Row> rows = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            rows.add(new Row(buf.readUtf(), buf.readDouble(), buf.readUtf()));
        }
        return rows;
    }

    public static void handle(LeaderboardPacket pkt, CustomPayloadEvent.Context ctx) {
        // Ignored when received on the server, since leaderboard data flows only from server to
        // client.
        if (ctx.getSender() != null) {
            return;
        }
        com.alvevo.herogenesis.client.ClientPowerCache.acceptLeaderboard(pkt);
    }

    /** Client request; the reply goes only to the sender. */
    public record Request() {
        /**
         * Request carries no fields, so nothing is written and decode creates a fresh empty
         * record.
         */
        public static void encode(Request pkt, FriendlyByteBuf buf) {
        }

        public static Request decode(FriendlyByteBuf buf) {
            return new Request();
        }

        public static void handle(Request pkt, CustomPayloadEvent.Context ctx) {
            ServerPlayer player = ctx.getSender();
            // Returns without replying for a missing sender or a disabled leaderboard, so the
            // client's existing cached data is left unchanged.
            if (player == null || !com.alvevo.herogenesis.HeroGenesisConfig.leaderboardEnabled()) {
                return;
            }
            var data = com.alvevo.herogenesis.leaderboard.LeaderboardData.get(player.level());
            HeroNetwork.sendToPlayer(new LeaderboardPacket(
                    toRows(data.topHeroes(10), true),
                    toRows(data.topVillains(10), false)), player);
        }

        private static List<Row> toRows(List<com.alvevo.herogenesis.leaderboard.LeaderboardData.Entry> entries, boolean hero) {
            List<Row> rows = new ArrayList<>(entries.size());
            for (var entry : entries) {
                // The hero flag selects which score goes into the row; each list ranks entries by
                // its own axis.
                double score = hero ? entry.heroScore() : entry.villainScore();
                // The rank label is turned into display text here, so the client shows the string
                // without needing rank logic.
                rows.add(new Row(entry.name(), score, Rank.forHeroScore(score).displayName()));
            }
            return rows;
        }
    }
}
