/*
 * Holds one side's match state: five on-court pieces by slot, up to sixteen roster players with an
 * 18-column stat row each, score, fouls, substitutions and a bit-flag word shared by every method.
 * Each frame `update` branches on flag bit 0, which onTurnStart sets and onTurnEnd and
 * layoutFormation clear. With bit 0 set it tracks the zone of the carrier or pass target, then
 * reassigns roles or runs a scripted tactic. With it clear it rates each rival and picks mark
 * targets from a defense strategy. Both paths then update every piece, reading the opponent's
 * pieces and flags. attach must have created all five pieces before setup gives them players, and
 * save and load share one field order.
 */
package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TeamState {

    /**
     * Squared distance from each of the four non-carrier pieces (rows in the order they fill
     * order[1..4]) to each of the four tactic slot positions, filled by onCommand.
     */
    private int[][] slotDistances;

    /**
     * Tactic slot chosen for each of the four non-carrier pieces, 0..3 for slots 1..4. Conflicts
     * are resolved in onCommand before tacticSlots is filled.
     */
    private int[] slotAssignments;

    private SaveStore saveStore;

    /**
     * The other side, set by setup; its pieces and flags drive marking, threat values, openness
     * and cone counts.
     */
    private TeamState opponent;

    /**
     * Indexed by slot 0..4; attach creates each entry, and release drops the array.
     */
    private Piece[] pieces;

    /**
     * Piece per tactic slot while a tactic runs; index 0 always holds the carrier at the moment
     * the tactic started.
     */
    private Piece[] tacticSlots;

    /**
     * Roster entries; only the first definition.playerCount are filled, and stats rows share the
     * same index.
     */
    private PlayerInfo[] players;

    /**
     * Tactic script chosen and reset by onCommand and stepped by update for as long as bit 3 stays
     * set.
     */
    private Tactics tactics;

    /**
     * Attack strategy index used by assignRoles, getFormationSpot and evaluateShot; update
     * overwrites it with styleStrength when they differ.
     */
    private int tactic;

    private int side;

    private int teamId;

    private TeamInfo definition;

    private int score;

    /**
     * Per-roster-player stat rows: column 10 counts fouls, column 15 takes the rating from
     * refreshStats, and column 17 is matched against a player id in addFoul.
     */
    private int[][] stats;

    /**
     * Per-rival threat value, rebuilt only by the defensive branch of update while the ball sits
     * in the opponent's attacking half.
     */
    private int[] offsets;

    /**
     * Squared distance from each own piece (row) to each rival (column), filled as a side effect
     * of getOpenness.
     */
    private int[][] distances;

    private int[] openness;

    private int[] goalBlockers;

    private int[] passBlockers;

    /**
     * Permutation of slots: order[i] is the slot whose piece gets role i in assignRoles.
     */
    private int[] order;

    private int substitutionsLeft;

    private int teamFouls;

    /**
     * Bit 0 possession phase, 1 attacking direction, 2 openness cache stale, 3 tactic running, 4
     * set by refreshStats, 5 pull formation spots around the carrier, 6 trailing on high
     * difficulty.
     */
    private int flags;

    /**
     * Starts at -1; update treats a negative zone as needing a fresh value even when pendingZone
     * has not changed.
     */
    private int zone;

    private int pendingZone;

    /**
     * Defense strategy id; when GameEngine has no strategy for it, defense falls back to
     * slot-for-slot marking.
     */
    private int styleId;

    /**
     * Exposed as the formation; update copies it into tactic and reassigns roles when the two
     * differ.
     */
    private int styleStrength;

    public TeamState() {
        this.slotDistances = new int[4][4];
        this.slotAssignments = new int[4];
        this.zone = -1;
        this.pendingZone = -1;
        // Bit 2 starts set so the first getOpenness call builds its cache instead of returning the
        // zeros of a new array.
        this.flags = MathUtil.setBit(this.flags, 2, true);

        this.pieces = new Piece[5];
        this.tacticSlots = new Piece[5];
        this.players = new PlayerInfo[16];
        this.stats = new int[16][18];
        this.offsets = new int[5];
        this.distances = new int[5][5];
        this.openness = new int[5];
        this.goalBlockers = new int[5];
        this.passBlockers = new int[5];
        this.order = new int[5];

        // Identity order means role i starts on slot i until assignRoles swaps entries.
        for (int i = 0; i < 5; i++) {
            this.order[i] = i;
        }
    }

    public final void attach(SaveStore saveStore, BallState ball, int slot, int unused) {
        this.saveStore = saveStore;

        // A slot of -1 creates nothing; setup later calls assignPlayer on all five slots, so each
        // must have been attached first.
        if (slot != -1) {
            this.pieces[slot] = new Piece();
            this.pieces[slot].attachBall(ball);
        }
    }

    public final void setup(int teamId, int side, TeamState opponent) {
        this.teamId = teamId;
        this.definition = SaveStore.getTeam(this.teamId);
        this.side = side;
        this.opponent = opponent;
        // Any tactic left running from an earlier setup stops.
        this.flags = MathUtil.setBit(this.flags, 3, false);

        int scale = 64880;

        // Speed and agility are scaled in place on the PlayerInfo returned by SaveStore, and each
        // player's stat row is cleared through SaveStore.
        for (int i = 0; i < this.definition.playerCount; i++) {
            PlayerInfo playerInfo = SaveStore.getPlayer(this.definition.playerIds[i]);

            // Team ids 30 and up take their position from roster order, so roster entries 0..4 map
            // to slots 4..0 below.
            if (this.teamId >= 30) {
                playerInfo.position = i;
            }

            this.players[i] = playerInfo;
            this.players[i].teamId = teamId;
            this.players[i].speed = MathUtil.multiply(this.players[i].speed, scale);
            this.players[i].agility = MathUtil.multiply(this.players[i].agility, scale);
            SaveStore.clearStats(this.players[i].id, this.stats[i]);
        }

        int[] slotPlayers = new int[5];
        int found = 0;

        for (int j = 0; j < this.definition.playerCount && found < 5; j++) {
            int slot;

            // Slot is 4 minus position: position 0 lands in slot 4 and position 4 in slot 0, while
            // a position above 4 gives a negative slot and is skipped. A slot no player reaches
            // keeps index 0, so roster player 0 fills it.
            if ((slot = 4 - this.players[j].position) >= 0) {
                slotPlayers[slot] = j;
                ++found;
            }
        }

        for (int k = 0; k < 5; k++) {
            int playerIndex = slotPlayers[k];

            this.pieces[k].assignPlayer(k, this.players[playerIndex], this.stats[playerIndex], this.side);
        }
    }

    public final void release() {
        this.pieces = null;
        this.tacticSlots = null;
        this.saveStore = null;
        this.opponent = null;
    }

    /**
     * Bit 4 records the argument; the rating in column 15 is recomputed for every roster row
     * regardless.
     */
    public final void refreshStats(boolean enabled) {
        this.flags = MathUtil.setBit(this.flags, 4, enabled);
        for (int i = 0; i < this.definition.playerCount; i++) {
            this.stats[i][15] = SaveStore.computeRating(this.stats[i]);
        }
    }

    public final void onTurnStart(BallState ball, Piece piece, int time) {
        // Order is reset to identity only when possession was not already active, so a repeated
        // onTurnStart keeps the current role order.
        if (!MathUtil.hasFlag(this.flags, 0)) {
            for (int i = 0; i < 5; i++) {
                this.order[i] = i;
            }
        }

        this.flags = MathUtil.setBit(this.flags, 0, true);

        if (piece != null) {
            // The zone uses bit 1, this side's attacking direction; with a null piece the previous
            // zone stays.
            this.zone = GameEngine.getZone(piece.getPosition().x, piece.getPosition().z, MathUtil.hasFlag(this.flags, 1));
        }

        for (int j = 0; j < 5; j++) {
            this.pieces[j].setMode(0, time);
        }

        this.assignRoles();
    }

    /**
     * Clearing bit 3 also ends any running tactic, so update will not step it again until
     * onCommand starts one.
     */
    public final void onTurnEnd(int time) {
        this.flags = MathUtil.setBit(this.flags, 0, false);
        this.flags = MathUtil.setBit(this.flags, 3, false);

        for (int i = 0; i < 5; i++) {
            this.pieces[i].setMode(1, time);
        }
    }

    public final void update(Piece controlled, BallState ball, int time, int dt, int mode) {
        if (MathUtil.hasFlag(this.flags, 0)) {
            Piece carrier;
            // The possession branch only acts while the ball is loose or carried by this side; a
            // rival carrier skips it, though pieces still update below.
            if ((carrier = ball.getCarrier()) == null || carrier.getSide() == this.side) {
                int newZone = this.zone;

                // Carrier position wins, then pass target; with neither, the zone stays as it was.
                if (ball.getCarrier() != null) {
                    newZone = GameEngine.getZone(ball.getCarrier().getPosition().x, ball.getCarrier().getPosition().z, MathUtil.hasFlag(this.flags, 1));
                } else if (ball.getPassTarget() != null) {
                    newZone = GameEngine.getZone(ball.getPassTarget().getPosition().x, ball.getPassTarget().getPosition().z, MathUtil.hasFlag(this.flags, 1));
                }

                if (newZone != this.pendingZone) {
                    this.pendingZone = newZone;
                }

                // Roles are reassigned on a zone change only when no tactic is running, since a
                // running tactic owns the tacticSlots layout.
                if (this.pendingZone != this.zone || this.zone < 0) {
                    this.zone = this.pendingZone;

                    if (!MathUtil.hasFlag(this.flags, 3)) {
                        this.assignRoles();
                    }
                }

                if (MathUtil.hasFlag(this.flags, 3)) {
                    // When the tactic's run returns false it has ended: bit 3 clears and normal
                    // roles come back at once.
                    if (!this.tactics.run(time, this.tacticSlots)) {
                        this.flags = MathUtil.setBit(this.flags, 3, false);

                        this.assignRoles();
                    }
                } else {
                    // A formation change made through setFormation takes effect here on the next
                    // frame with the ball.
                    if (this.tactic != this.styleStrength) {
                        this.tactic = this.styleStrength;

                        this.assignRoles();
                    }

                    // The challenge check needs bit 1 to match the ball being at negative x, a
                    // carrier outside slot 0, and ballControl under 70.
                    if (MathUtil.hasFlag(this.flags, 1) == (ball.getPosition().x < 0) && carrier != null && carrier.getSlot() != 0) {
                        if (carrier.getPlayer().ballControl < 70) {
                            Piece first = this.pieces[0];
                            Vector3 vector3 = MathUtil.allocVector();

                            first.lookAt(carrier.getPosition().x, carrier.getPosition().z);
                            vector3.setDifference(first.getPosition(), carrier.getPosition());

                            // Piece 0 acts only within squared distance 262144; the
                            // user-controlled carrier is left alone, while another carrier records
                            // piece 0 as challenger and reacts with action 14.
                            if (vector3.lengthSquared() <= 262144) {
                                first.triggerAction(7, time);
                                first.lookAt(first.getPosition().x, first.getPosition().z);

                                if (carrier != controlled) {
                                    carrier.setChallenger(first);
                                    carrier.setStatus(122877, time, false);
                                    carrier.triggerAction(14, time);
                                }
                            }

                            // freeVector balances the allocVector above on every path through this
                            // block.
                            MathUtil.freeVector(vector3);
                        }
                    }
                }
            }
        } else {
            Vector3 ballPosition = MathUtil.pushVector();
            boolean mirrored = false;

            ballPosition.copy(ball.getPosition());
            ballPosition.y = 0;

            // When the opponent's bit 1 is clear, both axes flip, so the checks below read ball
            // and rival positions in one orientation.
            if (!this.opponent.isAttacking()) {
                mirrored = true;
                ballPosition.x = -ballPosition.x;
                ballPosition.z = -ballPosition.z;
            }

            // Ball in the negative half after mirroring clears every press target and leaves
            // offsets as they were; the single pop balances the one push above.
            if (ballPosition.x < 0) {
                for (int i = 0; i < 5; i++) {
                    this.pieces[i].setPressTarget(null);
                }

                MathUtil.popVectors(1);
            } else {
                // Six more vectors are pushed here, so popVectors(7) below balances them together
                // with ballPosition.
                final Vector3 position = MathUtil.pushVector();
                MathUtil.pushVector();
                final Vector3 velocity = MathUtil.pushVector();
                MathUtil.pushVector();
                MathUtil.pushVector();
                MathUtil.pushVector();
                final int[][] array = {
                        {
                                0, 0
                        }, {
                        0, 0
                }, {
                        0, 0
                }
                };

                position.y = 0;

                for (int index = 0; index < 5; index++) {
                    this.offsets[index] = 0;
                    int value = 0;
                    final Piece rival = this.opponent.pieces[index];

                    if (mirrored) {
                        position.x = -rival.getPosition().x;
                        position.z = -rival.getPosition().z;
                    } else {
                        position.x = rival.getPosition().x;
                        position.z = rival.getPosition().z;
                    }

                    // Rivals in the negative half keep value 0.
                    if (position.x >= 0) {
                        final int distance = rival.getDistanceToGoal();
                        velocity.copy(rival.getVelocity());

                        if (mirrored) {
                            velocity.x = -velocity.x;
                            velocity.z = -velocity.z;
                        }

                        // Rivals nearer the goal than 499418 get a base value plus a shooting
                        // term.
                        if (499418 - distance > 0) {
                            final int shooting = rival.getPlayer().shooting << 16;

                            // The shooting attribute is shifted left 16 bits here and the sum is
                            // shifted back right 16 bits when stored.
                            value = 196608 + 7 * MathUtil.multiply(655, shooting);
                        }

                        // The carrier adds 327680 plus its openness shifted left 15. With no
                        // shooting term and openness 4 that is 327680 + 131072 = 458752, stored as
                        // 458752 >> 16 = 7.
                        if (ball.getCarrier() == rival) {
                            value = value + 327680 + (this.opponent.getOpenness(index) << 15);
                        }
                    }

                    this.offsets[index] = value >> 16;
                }

                MathUtil.popVectors(7);
            }

            // Bit 6 is set only from difficulty 3 upward while this side's score trails the
            // opponent's.
            if (Profile.getDifficulty() >= 3 && this.score < this.opponent.score) {
                this.flags = MathUtil.setBit(this.flags, 6, true);
            } else {
                this.flags = MathUtil.setBit(this.flags, 6, false);
            }
            final Strategy strategy;

            // The defense strategy is used unless bit 6 is set and the ball lies on the half
            // opposite this side's direction; either failing case falls back to slot-for-slot
            // marking.
            if ((strategy = GameEngine.getDefenseStrategy(this.styleId)) != null && (!MathUtil.hasFlag(this.flags, 6) || ball.getPosition().x > 0 == this.isAttacking())) {
                final Rect rect = MathUtil.obtainRect();
                final Vector3 focus = MathUtil.allocVector();
                final Vector3 relative = MathUtil.allocVector();
                int newZone = this.zone;

                // focus is the point rivals are measured from: the carrier, else the pass target,
                // else the loose ball.
                if (ball.getCarrier() != null) {
                    newZone = GameEngine.getZone(ball.getCarrier().getPosition().x, ball.getCarrier().getPosition().z, this.opponent.isAttacking());
                    focus.copy(ball.getCarrier().getPosition());
                } else if (ball.getPassTarget() != null) {
                    newZone = GameEngine.getZone(ball.getPassTarget().getPosition().x, ball.getPassTarget().getPosition().z, this.opponent.isAttacking());
                    focus.copy(ball.getPassTarget().getPosition());
                } else {
                    focus.copy(ball.getPosition());
                }

                this.zone = newZone;

                for (int slot = 0; slot < 5; slot++) {
                    // getZoneRect fills rect with the area this slot guards in the current zone,
                    // using the opponent's direction.
                    strategy.getZoneRect(slot, newZone, this.opponent.isAttacking(), rect);

                    Piece marked = null;
                    int bestDistance = Integer.MAX_VALUE;

                    for (int k = 0; k < 5; k++) {
                        final Piece rival = this.opponent.pieces[k];

                        relative.copy(rival.getPosition());

                        // The rectangle is half-open: its left and top edges count, its right and
                        // bottom edges do not.
                        final boolean inside = relative.x >= rect.x && relative.z >= rect.y && relative.x < rect.x + rect.width && relative.z < rect.y + rect.height;

                        if (inside) {
                            // A ball holder inside the rectangle is marked at once, ending the
                            // search.
                            if (rival.hasBall()) {
                                marked = rival;
                                break;
                            }

                            relative.subtract(focus);

                            // Each other rival inside scores half of its squared speed plus its
                            // squared distance to focus; the lowest score wins. A slot whose
                            // rectangle holds no rival sets a null mark target.
                            final int sum = rival.getVelocity().lengthSquared() + relative.lengthSquared();

                            if ((sum >> 1) < bestDistance) {
                                bestDistance = sum >> 1;
                                marked = rival;
                            }
                        }
                    }

                    this.pieces[slot].setMarkTarget(marked);
                }

                MathUtil.releaseRect(rect);
                MathUtil.freeVector(focus);
                MathUtil.freeVector(relative);
            } else {
                // With the fallback, zone drops to 0 and each piece marks the rival in its own
                // slot.
                this.zone = 0;

                for (int slot = 0; slot < 5; slot++) {
                    final Piece piece = this.pieces[slot];
                    final TeamState rivalTeam = this.opponent;

                    piece.setMarkTarget(rivalTeam.pieces[slot]);
                }
            }
        }

        // Every piece updates each frame, after either branch has set its targets.
        for (int j = 0; j < 5; j++) {
            this.pieces[j].update(controlled, time, dt, mode);
        }
    }

    /**
     * Places both the pieces and the attacking direction for a restart. Phase 0 also resets
     * substitutions and score, phase 2 only substitutions. Phases 1..3 lay out a kick and return the
     * kicker, or null for the non-user side. Phases 0 and 4+ line the team up and return piece 4.
     */
    public final Piece layoutFormation(int phase, int time) {
        final Piece piece = this.pieces[0];
        final Piece piece2 = this.pieces[1];
        final Piece piece3 = this.pieces[2];
        final Piece piece4 = this.pieces[3];
        final Piece piece5 = this.pieces[4];

        if (phase == 0) {
            this.substitutionsLeft = 3;
            this.score = 0;
        } else if (phase == 2) {
            this.substitutionsLeft = 3;
        }

        this.teamFouls = 0;
        this.flags = MathUtil.setBit(this.flags, 0, false);
        // Phases 0 and 1 give bit 1 to side 0; phases 2 and up give it to side 1, so the two
        // halves swap direction.
        if (phase < 2) {
            this.flags = MathUtil.setBit(this.flags, 1, this.side == 0);
        } else {
            this.flags = MathUtil.setBit(this.flags, 1, this.side == 1);
        }

        for (int i = 0; i < 5; i++) {
            this.pieces[i].setAttacking(MathUtil.hasFlag(this.flags, 1));
            this.pieces[i].setMode(1, time);
            // Marks reset to the rival in the same slot until update picks new ones.
            this.pieces[i].setMarkTarget(this.opponent.pieces[i]);
        }

        if (phase != 0 && phase < 4) {
            final Vector3 vector3 = MathUtil.allocVector();
            final boolean userTeam = this.side == Profile.getUserSide();

            if (userTeam) {
                // On the user side piece 3 (index 2) is placed from the profile's kickoff spot,
                // and piece 1 stands 196608 from it on x toward the side picked by bit 1.
                Profile.getKickoffPosition(piece3, vector3);
                piece3.setPosition(vector3.x, vector3.z);

                if (MathUtil.hasFlag(this.flags, 1)) {
                    piece.setPosition(vector3.x + 196608, vector3.z);
                    piece2.setPosition(559311, 196608);
                    piece4.setPosition(559311, -196608);
                    // Piece 5 gets a random z in -262144 up to 131072 above that, so its spot
                    // differs between restarts.
                    piece5.setPosition(559311, -262144 + MathUtil.randomInt(131072));
                } else {
                    piece.setPosition(vector3.x - 196608, vector3.z);
                    piece2.setPosition(-559311, 196608);
                    piece4.setPosition(-559311, -196608);
                    piece5.setPosition(-559311, -262144 + MathUtil.randomInt(131072));
                }
            } else if (MathUtil.hasFlag(this.flags, 1)) {
                piece.setPosition(-131072, 196608);
                piece2.setPosition(-131072, -196608);
                piece3.setPosition(-559311, 196608);
                piece4.setPosition(-559311, -196608);
                piece5.setPosition(-690383, 0);
            } else {
                piece.setPosition(131072, 196608);
                piece2.setPosition(131072, -196608);
                piece3.setPosition(559311, 196608);
                piece4.setPosition(559311, -196608);
                piece5.setPosition(690383, 0);
            }

            MathUtil.freeVector(vector3);

            // The returned kicker comes from positionForKick, which also sets the kick modes.
            return this.positionForKick(userTeam, time);
        } else {
            if (MathUtil.hasFlag(this.flags, 1)) {
                // For a line-up every piece starts on the line z = -499384 and walks to its spot
                // with moveTo; the other direction mirrors every coordinate.
                piece.setPosition(131072, -499384);
                piece2.setPosition(196608, -499384);
                piece3.setPosition(262144, -499384);
                piece4.setPosition(327680, -499384);
                piece5.setPosition(393216, -499384);

                piece.moveTo(-239704, 65536, true);
                piece2.moveTo(-131072, 131072, true);
                piece3.moveTo(131072, 131072, true);
                piece4.moveTo(131072, -131072, true);
                piece5.moveTo(-39950, -65536, true);
            } else {
                piece.setPosition(-131072, -499384);
                piece2.setPosition(-196608, -499384);
                piece3.setPosition(-262144, -499384);
                piece4.setPosition(-327680, -499384);
                piece5.setPosition(-393216, -499384);

                piece.moveTo(239704, -65536, true);
                piece2.moveTo(65536, 131072, true);
                piece3.moveTo(-65536, -131072, true);
                piece4.moveTo(-65536, 131072, true);
                piece5.moveTo(39950, 65536, true);
            }

            piece.setMode(7, time);
            piece2.setMode(7, time);
            piece3.setMode(7, time);
            piece4.setMode(7, time);
            // Piece 5 takes mode 8 while the other four take mode 7; all five then get status bit
            // 32.
            piece5.setMode(8, time);

            piece.setStatus(32, time, true);
            piece2.setStatus(32, time, true);
            piece3.setStatus(32, time, true);
            piece4.setStatus(32, time, true);
            piece5.setStatus(32, time, true);
        }

        return piece5;
    }

    public final void layoutFreeThrow(Piece piece, int time) {
        // A shooter not facing right mirrors both coordinates of every spot below.
        final boolean flip = !piece.isFacingRight();
        final boolean ownPiece = piece.getSide() == this.side;

        if (ownPiece) {
            final int[][] array = {
                    {
                            760217, -183500
                    }, {
                    760217, 183500
            }, {
                    393216, -196608
            }, {
                    393216, 196608
            }
            };

            // next only advances for pieces other than the shooter, so four rows cover the
            // teammates in slot order.
            int next = 0;

            for (int i = 0; i < 5; i++) {
                if (this.pieces[i] != piece) {
                    this.pieces[i].reset(time);
                    this.pieces[i].setPosition(array[next][0] * (flip ? -1 : 1), array[next][1] * (flip ? -1 : 1));
                    this.pieces[i].setStatus(122877, time, false);
                    this.pieces[i].setFrozen(true);
                    this.pieces[i].setMode(6, time);
                    ++next;
                }
            }

            piece.reset(time);
            // The shooter stands on the x axis at 526543, negated when mirrored, and alone gets
            // status 256 and mode 5.
            piece.setPosition((flip ? -526543 : 526543), 0);
            piece.setStatus(122877, time, false);
            piece.setFrozen(true);
            piece.setStatus(256, time, true);
            piece.setMode(5, time);
        } else {
            // The defending side fills all five rows by slot, so each defender's spot follows from
            // its slot index.
            final int[][] array2 = {
                    {
                            838860, -183500
                    }, {
                    838860, 183500
            }, {
                    681574, -183500
            }, {
                    412876, -249036
            }, {
                    412876, 249036
            }
            };

            for (int j = 0; j < 5; j++) {
                this.pieces[j].reset(time);
                this.pieces[j].setPosition(array2[j][0] * (flip ? -1 : 1), array2[j][1] * (flip ? -1 : 1));
                this.pieces[j].setStatus(122877, time, false);
                this.pieces[j].setFrozen(true);
                this.pieces[j].setMode(6, time);
            }
        }
    }

    public final void setPhase(Piece piece, int time) {
        // The side the piece belongs to switches all five pieces to mode 0, the other side all to
        // mode 1.
        final boolean ownPiece = piece.getSide() == this.side;

        if (ownPiece) {
            for (int i = 0; i < 5; i++) {
                this.pieces[i].setMode(0, time);
            }
        } else {
            for (int j = 0; j < 5; j++) {
                this.pieces[j].setMode(1, time);
            }
        }
    }

    public final Piece positionForKick(boolean userTeam, int time) {
        final Piece piece = this.pieces[0];
        final Piece piece2 = this.pieces[1];
        final Piece piece3 = this.pieces[2];
        final Piece piece4 = this.pieces[3];
        final Piece piece5 = this.pieces[4];

        // User side: piece 3 (index 2) takes the kick in mode 3 and is returned while the rest
        // wait in mode 2; the other side goes to mode 1 and gets null.
        if (userTeam) {
            piece3.setMode(3, time);
            piece.setMode(2, time);
            piece2.setMode(2, time);
            piece4.setMode(2, time);
            piece5.setMode(2, time);
            return piece3;
        } else {
            piece.setMode(1, time);
            piece2.setMode(1, time);
            piece3.setMode(1, time);
            piece4.setMode(1, time);
            piece5.setMode(1, time);
            return null;
        }
    }

    public final Piece pieceAt(int index) {
        return this.pieces[index];
    }

    /**
     * Adds one to stats column 10 for this piece's player. At 6 or more, or earlier through
     * inFoulTrouble for the side that is not selected, and when setting 2 is at least 1, it picks a
     * bench replacement. Returns the new team foul count when count is set, and 0 otherwise.
     */
    public final int addFoul(Piece piece, boolean count) {
        // The stats row is found by column 17; a piece whose id matches no row counts nothing and
        // returns 0, even with count set.
        for (int i = 0; i < this.definition.playerCount; i++) {
            if (this.stats[i][17] == piece.getPlayer().id) {
                final int[] playerStats = this.stats[i];

                ++playerStats[10];

                if ((playerStats[10] >= 6 || (this.side != GameEngine.getSelected().getSide() && inFoulTrouble(playerStats[10]))) && GameView.getSetting(2) >= 1) {
                    int best = -1;
                    int bestScore = 0;
                    final int slot = piece.getSlot();

                    // A replacement is only sought when the fouling player is still in the profile
                    // lineup.
                    if (Profile.findInLineup(piece.getPlayer().id, this.side, true) >= 0) {
                        for (int j = 0; j < this.definition.playerCount; ++j) {
                            // Candidates must be off the lineup, visible through SaveStore, and
                            // under 6 fouls; a starting bestScore of 0 means no candidate may
                            // leave best at -1 and skip the substitution.
                            if ((this.stats[j][10] < 6 || GameView.getSetting(2) < 1) && Profile.findInLineup(this.players[j].id, this.side, true) < 0 && SaveStore.isPlayerVisible(this.players[j])) {
                                // Score starts at the rating. A natural slot match adds 10,
                                // otherwise 15 is taken off per slot of preferredSlot distance,
                                // and a candidate in foul trouble loses 20. Only
                                // scores above 0 are picked. For example, rating 60 two slots away
                                // scores 60 - 30 = 30.
                                int score = this.players[j].rating;
                                final int distance = Math.abs(this.players[j].preferredSlot - slot);

                                if (4 - this.players[j].position == slot) {
                                    score += 10;
                                } else {
                                    score -= distance * 15;
                                }

                                if (inFoulTrouble(this.stats[j][10])) {
                                    score -= 20;
                                }

                                if (score > bestScore) {
                                    best = j;
                                    bestScore = score;
                                }
                            }
                        }

                        if (best >= 0)
                            Profile.substitute(slot, Profile.findOnBench(this.players[best].id, this.side, true), this.side, true);
                    }
                }

                // The team count rises only when count is set; a plain player foul still adds to
                // column 10 above.
                if (count) {
                    return ++this.teamFouls;
                }

                return 0;
            }
        }

        return 0;
    }

    /**
     * Count 6 or more is always trouble. Below that, difficulty 0 counts it at 2, 1 at 3, and 2 at 4.
     * Difficulty 3 counts it at 5 only after elapsed time passes 120000. Difficulty above 3 counts it
     * only at 6.
     */
    private static boolean inFoulTrouble(int count) {
        final int difficulty = Profile.getDifficulty();

        return count >= 6 || (difficulty <= 3 && ((difficulty == 0 && count >= 2) || (difficulty == 1 && count >= 3) || (difficulty == 2 && count >= 4) || (difficulty == 3 && count > 4 && Profile.getElapsedTime() > 120000)));
    }

    public final void swapPieces(int incomingId, int outgoingId) {
        Piece piece = null;
        Piece piece2 = null;

        for (int i = 0; i < 5; i++) {
            if (this.pieces[i].getPlayer().id == outgoingId) {
                piece = this.pieces[i];
            } else if (this.pieces[i].getPlayer().id == incomingId) {
                piece2 = this.pieces[i];
            }
        }

        // An incoming player on the bench takes over the outgoing piece together with its roster
        // stats row.
        if (piece2 == null) {
            int index = -1;

            for (int j = 0; j < this.definition.playerCount; j++) {
                if (this.players[j].id == incomingId) {
                    index = j;
                    break;
                }
            }

            piece.assignPlayer(piece.getSlot(), this.players[index], this.stats[index], this.side);
        } else {
            // Incoming already on court: the two pieces exchange players and stat rows, the
            // incoming side saved first because assignPlayer overwrites it.
            final int[] savedStats = piece2.getStats();
            final PlayerInfo savedPlayer = piece2.getPlayer();

            piece2.assignPlayer(piece2.getSlot(), piece.getPlayer(), piece.getStats(), this.side);
            piece.assignPlayer(piece.getSlot(), savedPlayer, savedStats, this.side);
            piece2.refresh();
        }

        piece.refresh();
    }

    /**
     * The score is capped at 999 on the way up only. A negative amount has no floor.
     */
    public final void addScore(int amount) {
        this.score += amount;

        if (this.score > 999) {
            this.score = 999;
        }
    }

    /**
     * The cache is recomputed lazily when bit 2 is set. The value is 10 minus the cone count from
     * updateBlockers, minus one for each opponent within squared distance 219216. For example, a
     * cone count of 2 with one rival close gives 7.
     */
    public final int getOpenness(int index) {
        // The cache only rebuilds while bit 2 is set; updateBlockers sets it, so goalBlockers here
        // is the count from the latest updateBlockers call.
        if (MathUtil.hasFlag(this.flags, 2)) {
            final Vector3 value = MathUtil.allocVector();

            for (int i = 0; i < 5; ++i) {
                this.openness[i] = 10;

                final Piece piece = this.pieces[i];

                this.openness[i] -= this.goalBlockers[i];

                for (int j = 0; j < 5; ++j) {
                    final Piece rival = this.opponent.pieces[j];

                    value.setDifference(piece.getPosition(), rival.getPosition());

                    // Every piece-to-rival squared distance is kept in distances as a side effect.
                    this.distances[i][j] = value.lengthSquared();
                    if (this.distances[i][j] <= 219216) {
                        this.openness[i]--;
                    }
                }
            }

            MathUtil.freeVector(value);

            // Later calls return the cached values until updateBlockers or load sets bit 2 again.
            this.flags = MathUtil.setBit(this.flags, 2, false);
        }

        return this.openness[index];
    }

    public final int getGoalBlockers(int index) {
        return this.goalBlockers[index];
    }

    public final int getPassBlockers(int index) {
        return this.passBlockers[index];
    }

    public final void updateBlockers() {
        final Vector3 goal;
        (goal = MathUtil.allocVector()).set(MathUtil.hasFlag(this.flags, 1) ? GameEngine.GOAL : -GameEngine.GOAL, 0, 0);

        for (int i = 0; i < 5; i++) {
            // The goal cone uses the player's view sine and cosine, from the piece toward the
            // goal.
            this.goalBlockers[i] = this.countOpponentsInCone(i, this.pieces[i].getPlayer().viewSin, this.pieces[i].getPlayer().viewCos, goal);

            final Piece carrier;

            // passBlockers keeps its value for the carrier, for pieces of a side without the ball,
            // and when nothing is carried.
            if ((carrier = this.pieces[i].getBall().getCarrier()) != null && carrier != this.pieces[i]) {
                if (carrier.getSide() == this.side) {
                    // For a teammate of the carrier, the cone runs from the carrier toward this
                    // piece with the carrier's pass angles, counting rivals in that passing lane.
                    this.passBlockers[i] = this.countOpponentsInCone(carrier.getSlot(), carrier.getPlayer().passSin, carrier.getPlayer().passCos, this.pieces[i].getPosition());
                }
            }
        }

        MathUtil.freeVector(goal);

        // Setting bit 2 marks the openness cache stale so getOpenness rebuilds it from these
        // counts.
        this.flags = MathUtil.setBit(this.flags, 2, true);
    }

    public final void setStance(int stance, int time) {
        for (int i = 0; i < 5; ++i) {
            // Every piece applies the stance against the piece GameEngine reports as selected.
            this.pieces[i].applyStance(GameEngine.getSelected(), stance, time);
        }
    }

    // Counts opponents inside the cone from the piece towards the target, bounded by the target distance
    private int countOpponentsInCone(int index, int sin, int cos, Vector3 target) {
        final Vector3 offset = MathUtil.pushVector();
        final Vector3 leftEdge = MathUtil.pushVector();
        final Vector3 rightEdge = MathUtil.pushVector();
        final Vector3 origin = MathUtil.pushVector();
        int count = 0;

        // The offset to the target is flattened to x and z; its squared length bounds how far a
        // rival may be and still count.
        offset.setDifference(target, this.pieces[index].getPosition());
        offset.y = 0;
        final int range = offset.lengthSquared();
        origin.set(this.pieces[index].getPosition().x, 0, this.pieces[index].getPosition().z);

        // These products rotate the offset by the angle both ways: rightEdge by the positive
        // angle, leftEdge by the negative.
        final int xCos = MathUtil.multiply(offset.x, cos);
        final int xSin = MathUtil.multiply(offset.x, sin);
        final int zCos = MathUtil.multiply(offset.z, cos);
        final int zSin = MathUtil.multiply(offset.z, sin);

        rightEdge.x = xCos - zSin;
        rightEdge.z = xSin + zCos;
        leftEdge.x = xCos + zSin;
        leftEdge.z = zCos - xSin;

        final Vector3 relative = MathUtil.pushVector();
        final Vector3 normal = MathUtil.pushVector();

        // Each edge becomes a perpendicular, so a rival counts when both dot products are
        // non-negative, putting it between the two edges.
        normal.x = rightEdge.z;
        normal.z = -rightEdge.x;
        rightEdge.copy(normal);

        normal.x = -leftEdge.z;
        normal.z = leftEdge.x;
        leftEdge.copy(normal);

        for (int i = 0; i < 5; ++i) {
            final Piece rival = this.opponent.pieces[i];

            relative.x = rival.getPosition().x - origin.x;
            relative.z = rival.getPosition().z - origin.z;

            if (Vector3.dot(rightEdge, relative) >= 0 && Vector3.dot(leftEdge, relative) >= 0 && relative.lengthSquared() <= range) {
                ++count;
            }
        }

        // Six vectors were pushed in this method, so all six pop together here.
        MathUtil.popVectors(6);

        return count;
    }

    private void assignRoles() {
        final Vector3 vector3 = MathUtil.allocVector();
        final BallState ball;
        Piece holder;

        // The holder is the carrier, or when the ball is loose the pass target; with neither, the
        // current order is applied unchanged.
        if ((holder = (ball = this.pieces[0].getBall()).getCarrier()) == null) {
            holder = ball.getPassTarget();
        }

        if (holder != null) {
            vector3.copy(holder.getPosition());

            // Order only changes when this side holds the ball.
            if (holder.getSide() == this.side) {
                final int slot = holder.getSlot();
                int current = 0;
                final Strategy strategy = GameEngine.getAttackStrategy(this.tactic);

                // current is the role index now given to the holder's slot; it stays 0 when the
                // slot is not found.
                for (int i = 0; i < 5; ++i) {
                    if (this.order[i] == slot) {
                        current = i;
                        break;
                    }
                }

                for (int i = 0; i < 5; ++i) {
                    // The first role whose strategy zone equals the current zone is swapped onto
                    // the holder's slot.
                    if (strategy.getZoneFor(i, this.zone) == this.zone) {
                        // The XOR swap is skipped when both indexes match, since XOR-swapping an
                        // entry with itself would zero it.
                        if (i != current) {
                            this.order[i] ^= this.order[current];
                            this.order[current] ^= this.order[i];
                            this.order[i] ^= this.order[current];
                        }
                        break;
                    }
                }
            }
        }

        for (int i = 0; i < 5; ++i) {
            // Role i goes to the piece in slot order[i], so the holder's piece gets the role found
            // above.
            this.pieces[this.order[i]].setRole(i);
        }

        MathUtil.freeVector(vector3);
    }

    public final void getFormationSpot(int slot, Vector3 target, boolean attacking) {
        if (attacking) {
            final BallState ball = GameEngine.getBall();

            // The strategy spot is mirrored on x when bit 1 is clear.
            GameEngine.getAttackStrategy(this.tactic).getPosition(slot, this.zone, target);

            if (!this.isAttacking()) {
                target.x = -target.x;
            }

            // With bit 5 set, a spot within squared distance 3506972 of the carrier moves along
            // the carrier-to-spot direction to the distance given by the scale, keeping its
            // bearing.
            if (MathUtil.hasFlag(this.flags, 5) && ball.getCarrier() != null) {
                final Piece carrier = ball.getCarrier();
                final Vector3 offset;

                (offset = MathUtil.allocVector()).setDifference(target, carrier.getPosition());

                if (offset.lengthSquared() < 3506972) {
                    offset.normalize();
                    offset.scale(479409);
                    target.setSum(offset, carrier.getPosition());
                }

                MathUtil.freeVector(offset);
            }
        } else if (GameEngine.getDefenseStrategy(this.styleId) != null) {
            // Defense spots mirror on the opponent's direction; with no defense strategy the
            // target vector is left as passed in.
            GameEngine.getDefenseStrategy(this.styleId).getPosition(slot, this.zone, target);

            if (!this.opponent.isAttacking()) {
                target.x = -target.x;
            }
        }
    }

    public final int evaluateShot(int slot) {
        // Without possession the shot value is 0 whatever the slot.
        if (MathUtil.hasFlag(this.flags, 0)) {
            return GameEngine.getAttackStrategy(this.tactic).getShotValue(slot, this.zone);
        }
        return 0;
    }

    public final void onCommand(int command, BallState ball, int time) {
        // Command 0 gives the carrier status 128 and stops any tactic; command 1 sets bit 5 and
        // stops any tactic.
        if (command == 0) {
            if (ball.getCarrier() != null) {
                ball.getCarrier().setStatus(128, time, true);
            }

            this.flags = MathUtil.setBit(this.flags, 3, false);
        } else if (command == 1) {
            this.flags = MathUtil.setBit(this.flags, 5, true);
            this.flags = MathUtil.setBit(this.flags, 3, false);
        } else {
            int tacticId = 0;

            // Command 2 runs tactic 4; any other command runs the current tactic, and only while
            // bit 0 is set and the ball is carried.
            if (command == 2) {
                tacticId = 4;
            } else {
                tacticId = this.tactic;
            }

            if (MathUtil.hasFlag(this.flags, 0)) {
                if (ball.getCarrier() != null) {
                    int j = 0;
                    int taken = 0;
                    final Vector3 vector3 = MathUtil.allocVector();

                    (this.tactics = GameEngine.getTactics(tacticId)).reset();

                    // Role 0 is the carrier's slot; the other four slots fill order[1..4] in slot
                    // order as rows j 0..3.
                    this.order[0] = ball.getCarrier().getSlot();

                    for (int i = 0; i < 5; ++i) {
                        if (i != this.order[0]) {
                            int best = Integer.MAX_VALUE;

                            for (int k = 1; k < 5; k++) {
                                // Tactic slot positions are mirrored on x when bit 1 is clear,
                                // then each piece takes the nearest of slots 1..4.
                                this.tactics.getSlotPosition(k, vector3);

                                if (!this.isAttacking()) {
                                    vector3.x = -vector3.x;
                                }

                                vector3.subtract(this.pieces[i].getPosition());

                                this.slotDistances[j][k - 1] = vector3.lengthSquared();
                                if (this.slotDistances[j][k - 1] < best) {
                                    this.slotAssignments[j] = k - 1;

                                    best = this.slotDistances[j][k - 1];
                                }
                            }
                            // taken records every slot already claimed as a bit mask over slots
                            // 0..3.
                            taken |= 1 << this.slotAssignments[j];
                            this.order[j + 1] = i;
                            ++j;
                        }
                    }

                    // resolve players that claimed the same slot
                    for (int k = 0; k < 3; ++k) {
                        for (int i = k + 1; i < 4; ++i) {
                            if (this.slotAssignments[k] == this.slotAssignments[i]) {
                                int loser = 0;
                                int bestDistance = Integer.MAX_VALUE;

                                // Of two rows claiming one slot the farther loses, with a tie
                                // losing row i. It moves to the untaken slot with the smallest
                                // distance not below its current one. For example, rows 0 and 2
                                // both pick slot 1 at 40 and 25: row 0 moves to untaken slot 3 at
                                // 60 rather than slot 2 at 90. With no such slot it keeps its
                                // claim.
                                if (this.slotDistances[k][this.slotAssignments[k]] > this.slotDistances[i][this.slotAssignments[i]]) {
                                    loser = k;
                                } else {
                                    loser = i;
                                }

                                int next = this.slotAssignments[loser];

                                for (int l = 0; l < 4; ++l) {
                                    if ((taken & 1 << l) == 0) {
                                        if (this.slotDistances[loser][l] < bestDistance && this.slotDistances[loser][l] >= this.slotDistances[loser][this.slotAssignments[loser]]) {
                                            next = l;
                                            bestDistance = this.slotDistances[loser][l];
                                        }
                                    }
                                }

                                this.slotAssignments[loser] = next;
                                taken |= 1 << next;
                            }
                        }
                    }

                    MathUtil.freeVector(vector3);

                    this.flags = MathUtil.setBit(this.flags, 3, true);

                    // tacticSlots index is the assigned slot plus one, leaving index 0 for the
                    // carrier.
                    this.tacticSlots[0] = this.pieces[this.order[0]];

                    for (int index = 1; index < 5; ++index) {
                        this.tacticSlots[this.slotAssignments[index - 1] + 1] = this.pieces[this.order[index]];
                    }
                }
            }
        }
    }

    public final int getSlotScore(int slot, Vector3 vector3) {
        // The score comes from Tactics.evaluateSlot for the piece filling that tactic slot.
        return Tactics.evaluateSlot(this.tacticSlots[slot], slot, vector3);
    }

    public final int indexOfPiece(Piece piece) {
        // Returns -1 for a piece outside the current tactic layout.
        for (int i = 0; i < 5; i++) {
            if (this.tacticSlots[i] == piece) {
                return i;
            }
        }

        return -1;
    }

    public final int findReceiverSlot() {
        int result = -1;

        // Returns the first tactic slot scoring 1 or 2, or -1 when no tactic runs or no slot
        // qualifies.
        if (this.isTacticRunning()) {
            final Vector3 vector3 = MathUtil.allocVector();

            for (int i = 0; i < 5; i++) {
                final int slotScore = this.getSlotScore(i, vector3);

                if (slotScore == 2 || slotScore == 1) {
                    result = i;
                    break;
                }
            }

            MathUtil.freeVector(vector3);
        }

        return result;
    }

    public final void load(DataInputStream dataInputStream) throws IOException {
        // The two header words written by save are read and discarded, so the fields below must
        // follow save's order exactly.
        dataInputStream.readInt();
        dataInputStream.readInt();

        for (int i = 0; i < 5; i++) {
            this.pieces[i].load(dataInputStream);
        }

        for (int j = 0; j < 16; j++) {
            SaveStore.readStats(this.stats[j], dataInputStream);
        }

        this.score = dataInputStream.readInt();
        this.substitutionsLeft = dataInputStream.readInt();
        this.teamId = dataInputStream.readInt();
        this.side = dataInputStream.readInt();
        this.teamFouls = dataInputStream.readInt();
        this.flags = dataInputStream.readInt();
        this.zone = dataInputStream.readInt();
        this.pendingZone = dataInputStream.readInt();
        this.tactic = dataInputStream.readByte();
        this.styleId = dataInputStream.readByte();
        this.styleStrength = dataInputStream.readByte();
        for (int k = 0; k < 5; k++) {
            this.order[k] = dataInputStream.readInt();
        }

        for (int l = 0; l < 5; l++) {
            final int playerId = dataInputStream.readInt();

            // A piece whose saved player id differs from its current player is reassigned from the
            // roster along with that player's stat row.
            if (this.pieces[l].getPlayer().id != playerId) {
                int index = -1;
                for (int i = 0; i < this.definition.playerCount; i++) {
                    if (this.players[i].id == playerId) {
                        index = i;
                        break;
                    }
                }

                this.pieces[l].assignPlayer(this.pieces[l].getSlot(), this.players[index], this.stats[index], this.side);
            }
        }

        // Bit 2 is forced so openness rebuilds from the loaded positions.
        this.flags = MathUtil.setBit(this.flags, 2, true);
    }

    public final void save(DataOutputStream dataOutputStream) throws IOException {
        // header and format version
        dataOutputStream.writeInt(-1430580684);
        dataOutputStream.writeInt(13);

        // Pieces, then all 16 stat rows, then the scalar fields, the role order and the five
        // on-court player ids; load reads them in the same order.
        for (int i = 0; i < 5; i++) {
            this.pieces[i].save(dataOutputStream);
        }

        for (int j = 0; j < 16; j++) {
            SaveStore.writeStats(this.stats[j], dataOutputStream);
        }
        dataOutputStream.writeInt(this.score);
        dataOutputStream.writeInt(this.substitutionsLeft);
        dataOutputStream.writeInt(this.teamId);
        dataOutputStream.writeInt(this.side);
        dataOutputStream.writeInt(this.teamFouls);
        dataOutputStream.writeInt(this.flags);
        dataOutputStream.writeInt(this.zone);
        dataOutputStream.writeInt(this.pendingZone);
        // These three go out as single bytes and readByte returns them signed, so only values in
        // -128..127 come back unchanged.
        dataOutputStream.writeByte(this.tactic);
        dataOutputStream.writeByte(this.styleId);
        dataOutputStream.writeByte(this.styleStrength);
        for (int k = 0; k < 5; k++) {
            dataOutputStream.writeInt(this.order[k]);
        }
        for (int l = 0; l < 5; l++) {
            dataOutputStream.writeInt(this.pieces[l].getPlayer().id);
        }
    }

    public final PlayerInfo getPlayerById(int playerId) {
        // Only the filled roster entries are searched; an unknown id gives null.
        for (int i = 0; i < this.definition.playerCount; i++) {
            if (this.players[i].id == playerId) {
                return this.players[i];
            }
        }
        return null;
    }

    public final void fillLineup(short[] array) {
        for (int i = 0; i < 5; i++) {
            // The array needs at least five entries; each is cast to short.
            array[i] = (short) this.pieces[i].getPlayer().id;
        }
    }

    public final void fillBench(short[] array) {
        int count = 0;

        // Roster players not on any of the five pieces are written in roster order.
        for (int i = 0; i < this.definition.playerCount; i++) {
            int isBenched = 1;

            for (int j = 0; j < 5; j++) {
                if (this.pieces[j].getPlayer().id == this.players[i].id) {
                    isBenched = 0;
                    break;
                }
            }

            if (isBenched != 0) {
                array[count++] = (short) this.players[i].id;
            }
        }

        // Unused entries up to 11 become -1; a shorter array cannot hold that padding.
        while (count < 11) {
            array[count++] = -1;
        }
    }

    public final boolean isAttacking() {
        return MathUtil.hasFlag(this.flags, 1);
    }

    public final int getScore() {
        return this.score;
    }

    public final Piece getPiece(int index) {
        return this.pieces[index];
    }

    public final PlayerInfo getPlayer(int index) {
        return this.players[index];
    }

    public final int[] getPlayerStats(int index, int[] array) {
        // All 18 columns are copied into the caller's array, which is also returned.
        System.arraycopy(this.stats[index], 0, array, 0, 18);
        return array;
    }

    public final int[][] getStats() {
        // The live rows are returned, so changes by the caller alter this team's stats directly.
        return this.stats;
    }

    public final int getTeamId() {
        return this.teamId;
    }

    public final boolean isTacticRunning() {
        return MathUtil.hasFlag(this.flags, 3);
    }

    public final int getTactic() {
        return this.tactic;
    }

    public final int getFormation() {
        return this.styleStrength;
    }

    public final int getStyleId() {
        return this.styleId;
    }

    public final void setFormation(int styleStrength) {
        // update picks up a new value on its next frame with the ball, copying it into tactic and
        // reassigning roles.
        this.styleStrength = styleStrength;
    }

    public final void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public final int getOffset(int index) {
        return this.offsets[index];
    }

    public final int getSide() {
        return this.side;
    }

    public final int getSubstitutionsLeft() {
        return this.substitutionsLeft;
    }

    /**
     * Has no lower bound, so the count can go below zero.
     */
    public final void decrementSubstitutions(boolean enabled) {
        if (enabled) {
            this.substitutionsLeft--;
        }
    }

    public final int getTeamFouls() {
        return this.teamFouls;
    }

    public final TeamInfo getInfo() {
        return this.definition;
    }

    public final void clearFlag5() {
        // Clears the flag that pulls attack spots around the carrier in getFormationSpot.
        this.flags = MathUtil.setBit(this.flags, 5, false);
    }

    public final boolean isAutoSwap() {
        // Bit 6 is recomputed each defensive frame in update, so it reflects the score and
        // difficulty from the last such frame.
        return MathUtil.hasFlag(this.flags, 6);
    }
}
