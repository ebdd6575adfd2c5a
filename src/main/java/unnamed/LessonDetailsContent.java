/*
 * Draws a room-details panel in Compose, and classId picks one of two branches. Branch 0 draws a
 * card through vr2.a and gives it, as content, a second instance of this class with classId 1 that
 * carries the same room, button, prefix and date text. Branch 1 emits a padded column. That column
 * holds a header row (a weighted column with the formatted room title and day subtitle, then a
 * button built by mk.e from the sn0 value) and a column of InfoRow entries for time, subject,
 * class, teacher and date.
 */
package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;

import ru.beldelia.schedule.R;
import ru.beldelia.schedule.data.model.RoomStatus;

public final class LessonDetailsContent implements ho0 {
    /**
     * Selects the branch in g: 0 draws the card wrapper, and any other value draws the details
     * body.
     */
    public final byte classId;
    public final RoomStatus $room;
    public final sn0 $teacherLoadButton;
    public final String $dateText;
    public final String $dayPrefix;

    public LessonDetailsContent(sn0 teacherLoadButton, RoomStatus room, String dayPrefix, String dateText, byte classId) {
        this.classId = classId;
        this.$teacherLoadButton = teacherLoadButton;
        this.$room = room;
        this.$dayPrefix = dayPrefix;
        this.$dateText = dateText;
    }

    @Override
    public final Object g(Object composerObject, Object changedObject) {
        RoomStatus roomStatus = this.$room;
        sn0 teacherLoadButton = this.$teacherLoadButton;
        switch (classId) {
            case 0: {
                // Card that hosts the details content
                Composer cardComposer = (Composer) composerObject;
                int changed = (Integer) changedObject;
                // The low two bits of changed are passed to shouldExecute. When it returns false,
                // the body is not run and skipToGroupEnd is called instead.
                if (cardComposer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    // The body instance is wrapped by z70.D under a fixed key and passed as the
                    // card's content, so the card and its body share the same captured values. The
                    // card colour is field p of the xp value read from zp.a.
                    vr2.a(null, ta2.a(12.0F), ((xp) cardComposer.consume(zp.a)).p, 4.0F, 0.0F,
                            z70.D(-1480641046, new LessonDetailsContent(teacherLoadButton, roomStatus, this.$dayPrefix, this.$dateText, (byte) 1), cardComposer),
                            cardComposer, 12607488, 105);
                } else {
                    cardComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default:
                Composer composerImpl = (Composer) composerObject;
                // Uses the same skip test as the card branch; when it fails, none of the nodes
                // below are emitted.
                if (composerImpl.shouldExecute(((Integer) changedObject).intValue() & 1, (((Integer) changedObject).intValue() & 3) != 2)) {
                        pi1 baseModifier = pi1.a;
                        // The outer column gets 16 of padding on every side, taken from the plain
                        // base modifier.
                        si1 paddedModifier = i11.R(baseModifier, 16.0F);
                        ie verticalArrangement = ib3.c_2;
                        ph horizontalAlignment = r3.s;
                        // Outer column
                        lq columnPolicy = jq.a(verticalArrangement, horizontalAlignment, composerImpl, 0);
                        // Every layout node here is emitted in the same order: startReusableNode, then
                        // createNode or useNode depending on inserting, then measure policy, local map,
                        // key hash and modifier.
                        // Later nodes rely on the setters read here.
                        int keyHash = Long.hashCode(composerImpl.compoundKeyHash);
                        LocalsMap localMap = composerImpl.currentCompositionLocalMap();
                        Integer boxedKeyHash = keyHash;
                        si1 modifier = w23.I(composerImpl, paddedModifier);
                        ComposeUiNode.Companion.getClass();
                        composerImpl.startReusableNode();
                        // inserting is true the first time this group is composed, so a new node
                        // is created. On later recompositions the existing node is reused, and
                        // only the setters below update it.
                        if (composerImpl.inserting) {
                            composerImpl.createNode(i51.U);
                        } else {
                            composerImpl.useNode();
                        }
                        gq setMeasurePolicy = r3.I;
                        hy0.v(setMeasurePolicy, composerImpl, columnPolicy);
                        gq setLocalMap = r3.H;
                        hy0.v(setLocalMap, composerImpl, localMap);
                        gq setKeyHash = r3.J;
                        hy0.v(setKeyHash, composerImpl, boxedKeyHash);
                        hy0.r(composerImpl);
                        gq setModifier = r3.G;
                        hy0.v(setModifier, composerImpl, modifier);
                        // Header row: title block and action button
                        qh verticalAlignment = r3.p;
                        // The header row uses ib3.a for horizontal arrangement and r3.p for
                        // vertical alignment, with 48 passed as its flags.
                        eb2 rowPolicy = db2.a(ib3.a, verticalAlignment, composerImpl, 48);
                        int keyHash2 = Long.hashCode(composerImpl.compoundKeyHash);
                        LocalsMap localMap2 = composerImpl.currentCompositionLocalMap();
                        si1 modifier2 = w23.I(composerImpl, baseModifier);
                        composerImpl.startReusableNode();
                        if (composerImpl.inserting) {
                            composerImpl.createNode(i51.U);
                        } else {
                            composerImpl.useNode();
                        }
                        hy0.v(setMeasurePolicy, composerImpl, rowPolicy);
                        hy0.v(setLocalMap, composerImpl, localMap2);
                        // wt1.s takes the place of the separate boxing and setKeyHash call used
                        // for the outer column, and is given the row's own key hash.
                        wt1.s(keyHash2, composerImpl, setKeyHash, composerImpl);
                        hy0.v(setModifier, composerImpl, modifier2);
                        // Only the title column gets the weight; the action button added after
                        // it in the same row gets none.
                        WeightModifier weight = new WeightModifier(1f, true);
                        lq weightedColumnPolicy = jq.a(verticalArrangement, horizontalAlignment, composerImpl, 0);
                        int keyHash3 = Long.hashCode(composerImpl.compoundKeyHash);
                        LocalsMap localMap3 = composerImpl.currentCompositionLocalMap();
                        si1 modifier3 = w23.I(composerImpl, weight);
                        composerImpl.startReusableNode();
                        if (composerImpl.inserting) {
                            composerImpl.createNode(i51.U);
                        } else {
                            composerImpl.useNode();
                        }
                        hy0.v(setMeasurePolicy, composerImpl, weightedColumnPolicy);
                        hy0.v(setLocalMap, composerImpl, localMap3);
                        wt1.s(keyHash3, composerImpl, setKeyHash, composerImpl);
                        hy0.v(setModifier, composerImpl, modifier3);
                        // The title is filled from a format resource, with the room name as its
                        // only argument.
                        Object[] objArr = new Object[1];
                        objArr[0] = roomStatus.getName();
                        String title = ux0.H(R.string.room_details_title_format, objArr, composerImpl);
                        yc0 typographyLocal = k33.a;
                        i33 typography = (i33) composerImpl.consume(typographyLocal);
                        // The title uses the h style of the typography read from k33.a and the
                        // am0.k value.
                        fx2.b(title, null, 0L, 0L, am0.k, 0L, null, null, 0L, 0, false, 0, 0, typography.h, composerImpl, 1572864, 0, 131006);
                        String dayLabelText = ux0.G(R.string.room_details_day_label, composerImpl);
                        // The subtitle joins dayPrefix and the day label with no separator in
                        // between. For example, a prefix of "Mon, " and a label of "today" give
                        // "Mon, today".
                        StringBuilder sb = new StringBuilder();
                        sb.append(this.$dayPrefix);
                        sb.append(dayLabelText);
                        String subtitle = sb.toString();
                        xx2 subtitleStyle = ((i33) composerImpl.consume(typographyLocal)).l;
                        // The subtitle colour is field s of the same theme value whose field p
                        // colours the card.
                        long subtitleColor = ((xp) composerImpl.consume(zp.a)).s;
                        fx2.b(subtitle, null, subtitleColor, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, subtitleStyle, composerImpl, 0, 0, 131066);
                        // Closes the weighted title column, so the button below becomes the next
                        // child of the row and gets no weight.
                        composerImpl.endGroup(true);
                        mk.e(teacherLoadButton, null, false, null, null, mk.h, composerImpl, 1572864, 62);
                        // Closes the header row before the detail column starts, so the detail
                        // column sits under the row inside the outer column.
                        composerImpl.endGroup(true);
                        // Detail rows
                        si1 topPadded = i11.U(baseModifier, 0.0F, 8.0F, 0.0F, 0.0F, 13);
                        lq detailsColumnPolicy = jq.a(verticalArrangement, horizontalAlignment, composerImpl, 0);
                        int keyHash4 = Long.hashCode(composerImpl.compoundKeyHash);
                        LocalsMap localMap4 = composerImpl.currentCompositionLocalMap();
                        si1 modifier4 = w23.I(composerImpl, topPadded);
                        composerImpl.startReusableNode();
                        if (composerImpl.inserting) {
                            composerImpl.createNode(i51.U);
                        } else {
                            composerImpl.useNode();
                        }
                        hy0.v(setMeasurePolicy, composerImpl, detailsColumnPolicy);
                        hy0.v(setLocalMap, composerImpl, localMap4);
                        wt1.s(keyHash4, composerImpl, setKeyHash, composerImpl);
                        hy0.v(setModifier, composerImpl, modifier4);
                        String timeTitle = ux0.G(R.string.room_details_time_label, composerImpl);
                        // The two inner replace groups have different keys. If a room switches
                        // between having a lesson number and not having one, the composed content
                        // for the time text is swapped rather than reused.
                        composerImpl.startReplaceGroup(-642117877);
                        StringBuilder sb3 = new StringBuilder();
                        // With a lesson number, the long format gets the number plus start and end
                        // times. Without one, only the time range is formatted.
                        if (roomStatus.getLessonNum() != null) {
                            composerImpl.startReplaceGroup(343534395);
                            Integer lessonNum = roomStatus.getLessonNum();
                            String timeStart = roomStatus.getTimeStart();
                            // Null times become empty strings so that the format never receives
                            // null.
                            if (timeStart == null) {
                                timeStart = "";
                            }
                            String timeEnd = roomStatus.getTimeEnd();
                            if (timeEnd == null) {
                                timeEnd = "";
                            }
                            sb3.append(ux0.H(R.string.lesson_time_format_long, new Object[]{lessonNum, timeStart, timeEnd}, composerImpl));
                            composerImpl.endGroup(false);
                        } else {
                            composerImpl.startReplaceGroup(343979276);
                            String timeStart2 = roomStatus.getTimeStart();
                            if (timeStart2 == null) {
                                timeStart2 = "";
                            }
                            String timeEnd2 = roomStatus.getTimeEnd();
                            if (timeEnd2 == null) {
                                timeEnd2 = "";
                            }
                            sb3.append(ux0.H(R.string.lesson_time_range_format, new Object[]{timeStart2, timeEnd2}, composerImpl));
                            composerImpl.endGroup(false);
                        }
                        String timeLabel = sb3.toString();
                        composerImpl.endGroup(false);
                        // The time row gets null when the text is blank or when both times are
                        // null. For example, lesson 3 with no times still gives non-blank text
                        // from the long format, but the second test clears it.
                        if (kq2.Q(timeLabel) || (roomStatus.getTimeStart() == null && roomStatus.getTimeEnd() == null)) {
                            timeLabel = null;
                        }
                        InfoRowKt.InfoRow(timeTitle, timeLabel, composerImpl, 0);
                        InfoRowKt.InfoRow(ux0.G(R.string.room_details_subject_label, composerImpl), roomStatus.getSubject(), composerImpl, 0);
                        String classLabel = ux0.G(R.string.room_details_class_label, composerImpl);
                        StringBuilder sb4 = new StringBuilder();
                        String className = roomStatus.getClassName();
                        if (className == null) {
                            className = "";
                        }
                        sb4.append(className);
                        String parallelGroup = roomStatus.getParallelGroup();
                        // The parallel group is added only when it is non-null and not blank,
                        // wrapped by wt1.m in " (" and ")". A null class name with a blank group
                        // gives an empty class value.
                        if (parallelGroup == null || kq2.Q(parallelGroup) || (parallelGroup = wt1.m(" (", parallelGroup, ")")) == null) {
                            parallelGroup = "";
                        }
                        sb4.append(parallelGroup);
                        InfoRowKt.InfoRow(classLabel, sb4.toString(), composerImpl, 0);
                        InfoRowKt.InfoRow(ux0.G(R.string.room_details_teacher_label, composerImpl), roomStatus.getTeacher(), composerImpl, 0);
                        // The raw date text is shown only after DateFormatting.formatDate has
                        // processed it.
                        InfoRowKt.InfoRow(ux0.G(R.string.room_details_date_label, composerImpl), DateFormatting.formatDate(this.$dateText), composerImpl, 0);
                        // These two endGroup calls close the detail column and then the outer
                        // column. They must mirror the order in which the nodes were started.
                        composerImpl.endGroup(true);
                        composerImpl.endGroup(true);

                    }else{
                    // The flags say nothing changed, so the previous output is kept.
                    composerImpl.skipToGroupEnd();
                }
                    return Unit.INSTANCE;
                }

    }
}
