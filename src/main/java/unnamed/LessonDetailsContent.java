package unnamed;

import kotlin.Unit;

import ru.beldelia.schedule.R;
import ru.beldelia.schedule.data.model.RoomStatus;

/**
 * One class holds two composable bodies, picked by classId. Body 0 draws the card and passes a
 * copy of itself with classId 1 as the card content. Any other value draws the details column.
 */
public final class LessonDetailsContent implements ho0 {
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
                ap0 cardComposer = (ap0) composerObject;
                int changed = (Integer) changedObject;
                // The low two bits of changed are passed to R. When R returns false, the body is
                // not run and U is called instead.
                if (cardComposer.R(changed & 1, (changed & 3) != 2)) {
                    // The nested instance gets the same room, button, prefix and date, but with
                    // classId 1. Without that it would draw the card again instead of the details.
                    vr2.a(null, ta2.a(12.0F), ((xp) cardComposer.j(zp.a)).p, 4.0F, 0.0F,
                            z70.D(-1480641046, new LessonDetailsContent(teacherLoadButton, roomStatus, this.$dayPrefix, this.$dateText, (byte) 1), cardComposer),
                            cardComposer, 12607488, 105);
                } else {
                    cardComposer.U();
                }
                return Unit.INSTANCE;
            }
            default:
                ap0 composerImpl = (ap0) composerObject;
                if (composerImpl.R(((Integer) changedObject).intValue() & 1, (((Integer) changedObject).intValue() & 3) != 2)) {
                        pi1 baseModifier = pi1.a;
                        si1 paddedModifier = i11.R(baseModifier, 16.0F);
                        ie verticalArrangement = ib3.c_2;
                        ph horizontalAlignment = r3.s;
                        ap0 composerImpl2 = composerImpl;
                        // Outer column
                        lq columnPolicy = jq.a(verticalArrangement, horizontalAlignment, composerImpl2, 0);
                        // Every layout node here is emitted in the same order: e0, then k or o0
                        // depending on S, then measure policy, local map, key hash and modifier.
                        // Later nodes rely on the setters read here.
                        int keyHash = Long.hashCode(composerImpl2.T);
                        ky1 localMap = composerImpl2.l();
                        Integer boxedKeyHash = keyHash;
                        si1 modifier = w23.I(composerImpl2, paddedModifier);
                        ts.c_2.getClass();
                        composerImpl2.e0();
                        if (composerImpl2.S) {
                            composerImpl2.k(i51.U);
                        } else {
                            composerImpl2.o0();
                        }
                        gq setMeasurePolicy = r3.I;
                        hy0.v(setMeasurePolicy, composerImpl2, columnPolicy);
                        gq setLocalMap = r3.H;
                        hy0.v(setLocalMap, composerImpl2, localMap);
                        gq setKeyHash = r3.J;
                        hy0.v(setKeyHash, composerImpl2, boxedKeyHash);
                        hy0.r(composerImpl2);
                        gq setModifier = r3.G;
                        hy0.v(setModifier, composerImpl2, modifier);
                        // Header row: title block and action button
                        qh verticalAlignment = r3.p;
                        eb2 rowPolicy = db2.a(ib3.a, verticalAlignment, composerImpl2, 48);
                        int keyHash2 = Long.hashCode(composerImpl2.T);
                        ky1 localMap2 = composerImpl2.l();
                        si1 modifier2 = w23.I(composerImpl2, baseModifier);
                        composerImpl2.e0();
                        if (composerImpl2.S) {
                            composerImpl2.k(i51.U);
                        } else {
                            composerImpl2.o0();
                        }
                        hy0.v(setMeasurePolicy, composerImpl2, rowPolicy);
                        hy0.v(setLocalMap, composerImpl2, localMap2);
                        wt1.s(keyHash2, composerImpl2, setKeyHash, composerImpl2);
                        hy0.v(setModifier, composerImpl2, modifier2);
                        // Only the title column gets the c71 weight; the action button added after
                        // it in the same row gets none.
                        c71 weight = new c71(1f, true);
                        lq weightedColumnPolicy = jq.a(verticalArrangement, horizontalAlignment, composerImpl2, 0);
                        int keyHash3 = Long.hashCode(composerImpl2.T);
                        ky1 localMap3 = composerImpl2.l();
                        si1 modifier3 = w23.I(composerImpl2, weight);
                        composerImpl2.e0();
                        if (composerImpl2.S) {
                            composerImpl2.k(i51.U);
                        } else {
                            composerImpl2.o0();
                        }
                        hy0.v(setMeasurePolicy, composerImpl2, weightedColumnPolicy);
                        hy0.v(setLocalMap, composerImpl2, localMap3);
                        wt1.s(keyHash3, composerImpl2, setKeyHash, composerImpl2);
                        hy0.v(setModifier, composerImpl2, modifier3);
                        Object[] objArr = new Object[1];
                        objArr[0] = roomStatus.getName();
                        // The room name is the only format argument of the title string.
                        String title = ux0.H(R.string.room_details_title_format, objArr, composerImpl2);
                        yc0 typographyLocal = k33.a;
                        i33 typography = (i33) composerImpl2.j(typographyLocal);
                        fx2.b(title, null, 0L, 0L, am0.k, 0L, null, null, 0L, 0, false, 0, 0, typography.h, composerImpl2, 1572864, 0, 131006);
                        String dayLabelText = ux0.G(R.string.room_details_day_label, composerImpl2);
                        // The prefix and the label are joined with no separator. Any spacing has
                        // to come from one of the two strings.
                        StringBuilder sb = new StringBuilder();
                        sb.append(this.$dayPrefix);
                        sb.append(dayLabelText);
                        String subtitle = sb.toString();
                        xx2 subtitleStyle = ((i33) composerImpl2.j(typographyLocal)).l;
                        long subtitleColor = ((xp) composerImpl2.j(zp.a)).s;
                        fx2.b(subtitle, null, subtitleColor, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, subtitleStyle, composerImpl2, 0, 0, 131066);
                        // The first p(true) closes the weighted title column and the second closes
                        // the header row. They must stay in reverse order of opening.
                        composerImpl2.p(true);
                        mk.e(teacherLoadButton, null, false, null, null, mk.h, composerImpl2, 1572864, 62);
                        composerImpl2.p(true);
                        // Detail rows
                        si1 topPadded = i11.U(baseModifier, 0.0F, 8.0F, 0.0F, 0.0F, 13);
                        lq detailsColumnPolicy = jq.a(verticalArrangement, horizontalAlignment, composerImpl2, 0);
                        int keyHash4 = Long.hashCode(composerImpl2.T);
                        ky1 localMap4 = composerImpl2.l();
                        si1 modifier4 = w23.I(composerImpl2, topPadded);
                        composerImpl2.e0();
                        if (composerImpl2.S) {
                            composerImpl2.k(i51.U);
                        } else {
                            composerImpl2.o0();
                        }
                        hy0.v(setMeasurePolicy, composerImpl2, detailsColumnPolicy);
                        hy0.v(setLocalMap, composerImpl2, localMap4);
                        wt1.s(keyHash4, composerImpl2, setKeyHash, composerImpl2);
                        hy0.v(setModifier, composerImpl2, modifier4);
                        String timeTitle = ux0.G(R.string.room_details_time_label, composerImpl2);
                        // This group and each branch group are opened with their own keys. Each
                        // one is matched by a p(false) before the time text is used.
                        composerImpl2.a0(-642117877);
                        StringBuilder sb3 = new StringBuilder();
                        if (roomStatus.getLessonNum() != null) {
                            composerImpl2.a0(343534395);
                            Integer lessonNum = roomStatus.getLessonNum();
                            String timeStart = roomStatus.getTimeStart();
                            // A missing start or end becomes an empty string, so the format call
                            // always gets three arguments.
                            if (timeStart == null) {
                                timeStart = "";
                            }
                            String timeEnd = roomStatus.getTimeEnd();
                            if (timeEnd == null) {
                                timeEnd = "";
                            }
                            sb3.append(ux0.H(R.string.lesson_time_format_long, new Object[]{lessonNum, timeStart, timeEnd}, composerImpl2));
                            composerImpl2.p(false);
                        } else {
                            composerImpl2.a0(343979276);
                            String timeStart2 = roomStatus.getTimeStart();
                            if (timeStart2 == null) {
                                timeStart2 = "";
                            }
                            String timeEnd2 = roomStatus.getTimeEnd();
                            if (timeEnd2 == null) {
                                timeEnd2 = "";
                            }
                            sb3.append(ux0.H(R.string.lesson_time_range_format, new Object[]{timeStart2, timeEnd2}, composerImpl2));
                            composerImpl2.p(false);
                        }
                        String timeLabel = sb3.toString();
                        composerImpl2.p(false);
                        // The row gets null if kq2.Q holds for the built text, or if both times
                        // are null. For example, lesson 3 with no start or end still formats to
                        // some text, but the row shows null.
                        if (kq2.Q(timeLabel) || (roomStatus.getTimeStart() == null && roomStatus.getTimeEnd() == null)) {
                            timeLabel = null;
                        }
                        InfoRowKt.InfoRow(timeTitle, timeLabel, composerImpl2, 0);
                        InfoRowKt.InfoRow(ux0.G(R.string.room_details_subject_label, composerImpl2), roomStatus.getSubject(), composerImpl2, 0);
                        String classLabel = ux0.G(R.string.room_details_class_label, composerImpl2);
                        StringBuilder sb4 = new StringBuilder();
                        String className = roomStatus.getClassName();
                        if (className == null) {
                            className = "";
                        }
                        sb4.append(className);
                        String parallelGroup = roomStatus.getParallelGroup();
                        // A group that is null or fails kq2.Q adds nothing. Otherwise it is
                        // wrapped, so class "7A" with group "2" gives "7A (2)". A null class with
                        // group "2" gives " (2)".
                        if (parallelGroup == null || kq2.Q(parallelGroup) || (parallelGroup = wt1.m(" (", parallelGroup, ")")) == null) {
                            parallelGroup = "";
                        }
                        sb4.append(parallelGroup);
                        InfoRowKt.InfoRow(classLabel, sb4.toString(), composerImpl2, 0);
                        InfoRowKt.InfoRow(ux0.G(R.string.room_details_teacher_label, composerImpl2), roomStatus.getTeacher(), composerImpl2, 0);
                        InfoRowKt.InfoRow(ux0.G(R.string.room_details_date_label, composerImpl2), DateFormatting.formatDate(this.$dateText), composerImpl2, 0);
                        // These close the details column and then the outer column, in reverse
                        // order of opening.
                        composerImpl2.p(true);
                        composerImpl2.p(true);

                    }else{
                    composerImpl.U();
                }
                    return Unit.INSTANCE;
                }

    }
}
