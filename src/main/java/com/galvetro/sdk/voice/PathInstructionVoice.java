/*
 * Turns a list of navigation paths, one per level or zone leg, into spoken turn-by-turn
 * instructions in English, Simplified Chinese and Traditional Chinese, and plays them through
 * Android text-to-speech. The constructor runs buildPathLegs, which calls createPathLeg for each
 * path to reduce its coordinates to turn steps and then tags each leg's end as destination, level
 * change or zone change; buildInstructions then turns those steps into Instruction objects with
 * nearby POI names. Speaking does nothing until initTextToSpeech has created the engine. After
 * that, doSpeakFromPosition picks the instruction whose origin is nearest the last known location,
 * and speakInstruction voices it, using lastSpokenIndex to suppress repeats. stopTextToSpeech
 * releases the engine.
 */
package com.galvetro.sdk.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;

import com.galvetro.sdk.DataApi;
import com.galvetro.sdk.LocaleHelper;
import com.galvetro.sdk.NavigationPath;
import com.galvetro.sdk.R;
import com.galvetro.sdk.SDK;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.data.model.Instruction;
import com.galvetro.sdk.data.model.InstructionGroup;
import com.galvetro.sdk.data.model.VenueLocation;
import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfMeasurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PathInstructionVoice {

    private Context context;
    /**
     * Holds one leg per NavigationPath, in path order. It stays null when the constructor gets a
     * null list, and instructionList then stays empty.
     */
    private List<PathLeg> pathLegs = null;
    private DataApi dataApi = SDK.getInstance().getDataApi();
    /**
     * Holds one entry per voiced step across all legs, in travel order; its indices are the ones
     * speakInstruction takes and doSpeakFromPosition returns.
     */
    private List<Instruction> instructionList = new ArrayList<>();
    /**
     * Passed to every findNearestOccupant lookup so POIs in these categories are never named in an
     * instruction.
     */
    private List<String> blacklistCategories;
    private TextToSpeech textToSpeech;
    /**
     * Shared by every createPathLeg call and never set back to true. Only proximity merges made
     * before the first leg's first kept or forward-chain step are forced to Forward.
     */
    private boolean firstSegment = true;
    /**
     * Index most recently passed to speakInstruction, whether or not it was spoken; -1 means none
     * yet.
     */
    private int lastSpokenIndex = -1;
    /**
     * When false, speakInstruction still records the index and returns true, but says nothing.
     */
    private boolean voiceAssist = true;

    /**
     * Same as the three-argument constructor with an empty blacklist, so no POI category is
     * excluded.
     */
    public PathInstructionVoice(Context context, List<NavigationPath> pathList) {
        this(context, pathList, new ArrayList<>());
    }

    public PathInstructionVoice(Context context, List<NavigationPath> pathList, List<String> blacklistCategories) {
        this.context = context;
        this.blacklistCategories = blacklistCategories;
        // With no path, no legs or instructions are built; doSpeakFromPosition then finds nothing
        // and returns -1.
        if (pathList == null) {
            pathLegs = null;
            Log.e("PathInstructionVoice", "Path not found");
            return;
        }
        // buildInstructions reads the pathLegs field that buildPathLegs assigns, so this order is
        // required.
        buildPathLegs(pathList);
        buildInstructions();
    }

    /**
     * Builds one leg in stages: coordinates become positions, interior points get signed turn
     * angles, every position but the last becomes a classified step, and a destination step is
     * appended. Nearby or forward-chained steps are then folded into a reference step, and a turn
     * absorbs the forward step that follows it. The leg's last step is always the destination
     * step.
     */
    private PathLeg createPathLeg(NavigationPath path) {
        PathLeg pathLeg = new PathLeg();
        pathLeg.steps = new ArrayList<>();
        pathLeg.level = path.level;
        pathLeg.zone = path.zone;
        pathLeg.conveyorType = path.usedConveyorType;

        // Create positions from raw coordinates.
        List<VenueLocation> positions = new ArrayList<>();

        // An odd-length lnglats array throws ArrayIndexOutOfBoundsException on its last,
        // incomplete pair.
        for (int i = 0; i < path.lnglats.length; i += 2) {
            positions.add(new VenueLocation(
                    path.lnglats[i + 1], path.lnglats[i], // pairs are stored as longitude, latitude
                    path.level,
                    path.zone));
        }

        // Calculate turns between positions.
        double[] bearingDeltaArray = new double[positions.size()];

        // Only interior points get a delta, so entries 0 and last stay 0. The delta is
        // outgoingBearing less incomingBearing, so a
        // positive delta is a clockwise, right turn. The result is kept in (-180, 180]: incoming
        // 170 and outgoing -170 give -340, which becomes +20.
        for (int i = 1; i < positions.size() - 1; i++) {
            VenueLocation prevPos = positions.get(i - 1);
            VenueLocation pos = positions.get(i);
            VenueLocation nextPos = positions.get(i + 1);
            Point prevPt = prevPos.getTurfPoint();
            Point pt = pos.getTurfPoint();
            Point nextPt = nextPos.getTurfPoint();

            double outgoingBearing = TurfMeasurement.bearing(pt, nextPt);
            double incomingBearing = TurfMeasurement.bearing(prevPt, pt);

            double bearingDelta = outgoingBearing - incomingBearing;
            if (bearingDelta <= -180) {
                bearingDelta += 360;
            }
            if (bearingDelta > 180) {
                bearingDelta -= 360;
            }

            bearingDeltaArray[i] = bearingDelta;
        }

        // Create step for each position.
        for (int i = 0; i < positions.size() - 1; i++) {
            VenueLocation pos = positions.get(i);

            PathStep pathStep = new PathStep();
            pathStep.point = pos.getTurfPoint();
            pathStep.level = pos.level;
            pathStep.zone = pos.zone;
            pathStep.originPoint =  pos.getTurfPoint();
            // The first step has no predecessor, so its bearingFromPrevious stays 0.
            if (i > 0) {
                pathStep.bearingFromPrevious = TurfMeasurement.bearing(
                        positions.get(i - 1).getTurfPoint(),
                        pos.getTurfPoint());
            }
            pathStep.bearingToNext = TurfMeasurement.bearing(
                    pos.getTurfPoint(),
                    positions.get(i + 1).getTurfPoint());

            if (i == 0) {
                pathStep.turn = StepTurn.Forward;
                pathLeg.steps.add(pathStep);
            } else {
                // The turn amount starts at this point's delta and adds later deltas while they
                // keep its sign and each stays under 45 degrees. This lets a bend spread over
                // several small angles count as one turn.
                double bearingChange = bearingDeltaArray[i];

                // Accumulation needs at least one later interior point; the second-to-last
                // position has none.
                if (i < positions.size() - 2) {
                    double absBearingChangeThreshold = 45;
                    for (int j = i + 1; j < positions.size() - 1; j++) {
                        if ((bearingDeltaArray[i] * bearingDeltaArray[j] < 0) ||
                                (Math.abs(bearingDeltaArray[j]) >= absBearingChangeThreshold)) {
                            break;
                        }
                        bearingChange += bearingDeltaArray[j];
                    }
                }

                double bearingChangeThreshold = 45;
                // A side is chosen only when both the accumulated change and this point's own
                // delta pass 45 degrees. Deltas 60 then 20 give 80 and TurnRight, while 30 then 30
                // give 60 but stay Forward because 30 is not past 45.
                if (bearingChange > bearingChangeThreshold && bearingDeltaArray[i] > bearingChangeThreshold) {
                    pathStep.turn = StepTurn.TurnRight;
                } else if (bearingChange < -bearingChangeThreshold && bearingDeltaArray[i] < -bearingChangeThreshold) {
                    pathStep.turn = StepTurn.TurnLeft;
                } else {
                    pathStep.turn = StepTurn.Forward;
                }
                pathLeg.steps.add(pathStep);
            }
        }

        // Add destination step.
        PathStep destPathStep = new PathStep();
        // The final position becomes the destination step; its turn is left unset here. An empty
        // lnglats array makes positions empty, so this get(-1) throws.
        destPathStep.point = positions.get(positions.size() - 1).getTurfPoint();
        destPathStep.level = pathLeg.level;
        destPathStep.zone = pathLeg.zone;
        destPathStep.originPoint =positions.get(positions.size() - 1).getTurfPoint();
        // With two or fewer positions, the bearing is taken from the last point to itself.
        if (positions.size() > 2) {
            destPathStep.bearingFromPrevious = TurfMeasurement.bearing(
                    positions.get(positions.size() - 2).getTurfPoint(),
                    positions.get(positions.size() - 1).getTurfPoint());
        } else {
            destPathStep.bearingFromPrevious = TurfMeasurement.bearing(
                    positions.get(positions.size() - 1).getTurfPoint(),
                    positions.get(positions.size() - 1).getTurfPoint());
        }
        destPathStep.bearingToNext = 0;
        pathLeg.steps.add(destPathStep);

        //Link pairs of close same corridor steps to it's beginning
        //and link to previous step by bearing if current and previous steps all are move forward.
        StepLink[] stepRefArray = new StepLink[pathLeg.steps.size()];
        // Each step gets a link: ChainForward when it and either the reference step or its
        // predecessor are Forward, Proximity when it lies within 5 m of the reference step, or
        // null when it is kept. The destination step has no turn yet, so it can never be
        // ChainForward.
        PathStep refStep = pathLeg.steps.get(0);

        for (int i = 1; i < pathLeg.steps.size(); i++) {
            PathStep currentStep = pathLeg.steps.get(i);

            if ((refStep.turn == StepTurn.Forward && currentStep.turn == StepTurn.Forward) ||
                    (pathLeg.steps.get(i - 1).turn == StepTurn.Forward && currentStep.turn == StepTurn.Forward)) {
                stepRefArray[i] = StepLink.ChainForward;
                continue;
            }

            double distance = TurfMeasurement.distance(refStep.point, currentStep.point, "meters");
            if (distance < 5) {
                stepRefArray[i] = StepLink.Proximity;
                continue;
            }
            // The reference step moves on only at kept steps, so the 5 m test always measures from
            // the last kept step.
            refStep = currentStep;
        }

        //Merge linked steps
        double cumulatedBearingChange= 0;
        refStep = pathLeg.steps.get(0);
        int lastMergedStepIdx = 0;
        // Proximity runs fold their total angle change into the reference step, and forward chains
        // hand their start point on. Each step that still has a link afterwards is removed in the
        // next loop.
        for (int i = 1; i < pathLeg.steps.size(); i++) {
            PathStep current = pathLeg.steps.get(i);
            if (stepRefArray[i] == StepLink.Proximity) {
                cumulatedBearingChange += bearingDeltaArray[i];
                // When the next step leaves the proximity run, the run's summed deltas set the
                // reference step's turn. For example, deltas 50 and 40 give 90 and TurnRight, and
                // a total of -170 gives UTurn. The reference step's own delta is not included in
                // the sum.
                if (i + 1 < pathLeg.steps.size() && stepRefArray[i+1] != StepLink.Proximity) {
                    if (firstSegment) {
                        refStep.turn = StepTurn.Forward;
                    } else if (Math.abs(cumulatedBearingChange) > 160) {
                        refStep.turn = StepTurn.UTurn;
                    } else if (Math.abs(cumulatedBearingChange) > 45) {
                        if (cumulatedBearingChange > 0) {
                            refStep.turn = StepTurn.TurnRight;
                        } else {
                            refStep.turn = StepTurn.TurnLeft;
                        }
                    } else {
                        refStep.turn = StepTurn.Forward;
                    }
                    // The reference step takes over the exit bearing and position of the run's
                    // last step.
                    refStep.bearingToNext = current.bearingToNext;
                    refStep.point = current.point;
                    cumulatedBearingChange = 0;
                } else if (i + 1 >= pathLeg.steps.size()) /*also destination step*/ {
                    current.bearingFromPrevious = refStep.bearingFromPrevious;
                    stepRefArray[lastMergedStepIdx] = StepLink.Proximity;
                    stepRefArray[i] = null;//this step is merged into refStep that will be deleted
                }
            } else if (stepRefArray[i] == StepLink.ChainForward) {
                // At the end of a forward chain, the step after it inherits the chain's starting
                // origin. doSpeakFromPosition later measures against that origin.
                if (i + 1 < pathLeg.steps.size() && stepRefArray[i + 1] != StepLink.ChainForward) {
                    pathLeg.steps.get(i + 1).originPoint = refStep.originPoint;
                    firstSegment = false;
                    lastMergedStepIdx = i;
                    refStep = current;
                    cumulatedBearingChange = 0;
                }

            } else if (stepRefArray[i] == null) {
                // A Forward reference step is stretched to end at this kept step's position.
                if (refStep.turn == StepTurn.Forward) {
                    refStep.point = current.point;
                }
                firstSegment = false;
                lastMergedStepIdx = i;
                refStep = current;
                cumulatedBearingChange = 0;
            }
        }

        // Removal runs backwards so that earlier indices still match stepRefArray as steps are
        // removed.
        for (int i = pathLeg.steps.size() - 1; i >= 0; i--) {
            if (stepRefArray[i] != null) {
                pathLeg.steps.remove(i);
            }
        }

        //merge turn steps with next step if connective
        StepLink[] turnMergeLinks = new StepLink[pathLeg.steps.size()];
        // A left, right or U-turn absorbs a directly following Forward step: it moves its point
        // and exit bearing to that step's, and the Forward step is marked for removal. For
        // example, Forward, TurnLeft, Forward, destination becomes Forward, TurnLeft, destination.
        for (int i = 0; i < pathLeg.steps.size()-1; i++) {
            // A step already absorbed by the previous turn cannot absorb the step after it.
            if (turnMergeLinks[i] != null) {
                continue;
            }
            PathStep turnStep = pathLeg.steps.get(i);
            PathStep connectedStep = pathLeg.steps.get(i+1);

            if ((turnStep.turn == StepTurn.TurnLeft || turnStep.turn == StepTurn.TurnRight || turnStep.turn == StepTurn.UTurn) && connectedStep.turn == StepTurn.Forward) {
                turnStep.mergedTurn = connectedStep.turn;
                turnStep.point = connectedStep.point;
                turnStep.bearingToNext = connectedStep.bearingToNext;
                turnMergeLinks[i + 1] = StepLink.Merge;
            }
        }

        for (int i = turnMergeLinks.length - 1; i >= 0; i--) {
            if (turnMergeLinks[i] != null) {
                pathLeg.steps.remove(i);
            }
        }

        return pathLeg;
    }

    /**
     * Overwrites all three language texts with the given string resource, read from each locale's
     * resources.
     */
    private void setResourceText(Translatable translatable, int resourceId) {
        translatable.setEn(LocaleHelper.getLocalizedResources(context, "en").getString(resourceId));
        translatable.setZhCn(LocaleHelper.getLocalizedResources(context, "zh_CN").getString(resourceId));
        translatable.setZhTw(LocaleHelper.getLocalizedResources(context, "zh_TW").getString(resourceId));
    }

    /**
     * Finds the instruction on the user's current zone and level whose origin point lies within
     * the configured vicinity and is nearest, then tries to speak it. Returns its index when it
     * was spoken, and -1 when there is no location, no instruction in range, or speakInstruction
     * declines.
     */
    public int doSpeakFromPosition() {

        VenueLocation currentLocation = SDK.getInstance().getLocationEngine().getLastKnownLocation();
        if (currentLocation != null) {
            // Find shortest distance
            double shortestDistance = 9E09;
            int closestInstructionNodeIndex = -1;
            double nodeVicinity = context.getResources().getInteger(R.integer.cpn_navigation_voice_node_vicinity_meter);

            for (int i = 0; i < instructionList.size(); i++) {
                Instruction instruction = instructionList.get(i);
                if (currentLocation.zone.equals(instruction.getSectionCode()) &&
                        currentLocation.level == instruction.getLevel()) {
                    double distance = TurfMeasurement.distance(
                            currentLocation.getTurfPoint(),
                            Point.fromLngLat(instruction.getOriginCoordinates().get(0), instruction.getOriginCoordinates().get(1)),
                            "meters");
                    // The comparison uses <=, so on equal distances the later instruction in the
                    // list is chosen.
                    if (distance <= shortestDistance) {
                        if (distance < nodeVicinity) {
                            shortestDistance = distance;
                            closestInstructionNodeIndex = i;
                        }
                    }
                }
            }
            if (closestInstructionNodeIndex != -1) {
                // Standing near the same node again returns -1, because speakInstruction refuses
                // to repeat lastSpokenIndex without force.
                if (speakInstruction(closestInstructionNodeIndex)) {
                    return closestInstructionNodeIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Groups consecutive instructions that share a level and section code. Returning to a section
     * after leaving it starts a new group: A/1, A/1, B/1, A/1 gives three groups. An empty
     * instruction list gives an empty result.
     */
    public List<InstructionGroup> getInstructionGroupList() {
        List<InstructionGroup> instructionGroupList = new ArrayList<>();
        InstructionGroup group = null;

        for (Instruction instruction : instructionList) {
            if (group == null || group.getLevel() != instruction.getLevel() ||
                    !group.getSection().equals(instruction.getSectionCode())) {
                if (group != null) {
                    instructionGroupList.add(group);
                }
                group = new InstructionGroup(instruction.getSectionCode(), instruction.getLevel());
            }
            group.appendInstruction(instruction);
        }
        if (group != null) {
            instructionGroupList.add(group);
        }
        return instructionGroupList;
    }

    /**
     * Returns the internal list itself, so changes made by a caller change the indices used for
     * speaking.
     */
    public List<Instruction> getInstructionList() {
        return instructionList;
    }

    /**
     * Asks for the Google TTS engine by package name. When the engine finishes starting, onTtsInit
     * selects a voice and only then forwards the status to the listener.
     */
    public void initTextToSpeech(final TextToSpeech.OnInitListener listener) {
        textToSpeech = new TextToSpeech(context, status -> onTtsInit(listener, status), "com.google.android.tts");
    }

    public boolean isVoiceAssist() {
        return voiceAssist;
    }

    public void setVoiceAssist(boolean voiceAssist) {
        this.voiceAssist = voiceAssist;
    }


    /**
     * Speaks without forcing, so repeating the last index does nothing and returns false.
     */
    public boolean speakInstruction(int i) {
        return speakInstruction(i,false,null);
    }
    public boolean speakInstruction(int i, boolean force){
        return speakInstruction(i,force,null);
    }

    /**
     * Returns true only when the engine exists and i differs from the last index or force is set.
     * The index is recorded as last spoken on every call, so a refused call still blocks its index
     * until another index is requested.
     */
    public boolean speakInstruction(int i, boolean force, UtteranceProgressListener listener) {

        if (lastSpokenIndex != i || force) {
            if (textToSpeech != null) {
                if (voiceAssist) {
                    // The wrapper stays registered on the engine, so later calls without a
                    // listener keep reporting to this one until another listener is passed.
                    if (listener != null ) {
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {
                                listener.onStart(s);
                            }

                            @Override
                            public void onDone(String s) {
                                listener.onDone(s);
                            }

                            @Override
                            public void onError(String s) {
                                listener.onError(s);
                            }
                        });
                    }
                    Translatable message = instructionList.get(i).getMessage();
                    // QUEUE_FLUSH cuts off any instruction still being spoken. The utterance id is
                    // "instruction" followed by the index, so "instruction3" reaches the listener
                    // callbacks for index 3.
                    textToSpeech.speak(LocaleHelper.getName(context, message), TextToSpeech.QUEUE_FLUSH, null, "instruction" + i);
                }
                lastSpokenIndex = i;
                return true;
            }
        }
        lastSpokenIndex = i;
        return false;
    }

    /**
     * Once shut down, this engine instance cannot speak again; a new one needs another
     * initTextToSpeech call.
     */
    public void stopTextToSpeech() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * Overwrites all three texts, whereas appendLocalizedText adds to them.
     */
    private void setLocalizedText(Translatable translatable, String en, String zhCn, String zhTw) {
        translatable.setEn(en);
        translatable.setZhCn(zhCn);
        translatable.setZhTw(zhTw);
    }

    /**
     * Forward, TurnLeft, TurnRight and UTurn come from geometry in createPathLeg. ChangeLevel,
     * ChangeZone and Destination are set only on a leg's last step by buildPathLegs, and as
     * mergedTurn on the step before it.
     */
    private enum StepTurn {
        Forward,
        TurnLeft,
        TurnRight,
        UTurn,
        ChangeLevel,
        ChangeZone,
        Destination
    }
    /**
     * Proximity and ChainForward mark steps folded into a reference step; Merge marks Forward
     * steps absorbed by a preceding turn.
     */
    private enum StepLink {
        Proximity, ChainForward, Merge
    }

    private class PathLeg {
        List<PathStep> steps;
        public int level;
        public String zone;
        /**
         * Conveyor used to enter this leg. It is copied onto the previous leg's second-to-last
         * step to name the lift, escalator or stairs.
         */
        public String conveyorType;
    }

    private class PathStep {
        /**
         * Where the instruction is placed; merges can move it forward to a later step's position.
         */
        public Point point;
        /**
         * Where the step starts, or where its forward chain started; doSpeakFromPosition triggers
         * on this point.
         */
        public Point originPoint;
        public int level;
        public String zone;
        double bearingFromPrevious;
        double bearingToNext;
        public StepTurn turn;
        /**
         * Next action carried by this step, for the text suffix in buildInstructions.
         */
        StepTurn mergedTurn;
        /**
         * Set only on a leg's last step and the step before it.
         */
        int nextLevel;
        String nextZone;
        /**
         * Defaults to empty so that the conveyor switch in buildInstructions falls to its default
         * text.
         */
        String conveyorType="";
    }

    /**
     * Builds every leg, then gives each leg's last step its end type and copies that type to the
     * step before it. The instruction for that earlier step can then say where it leads.
     */
    private void buildPathLegs(List<NavigationPath> pathList) {
        List<PathLeg> pathLegs = new ArrayList<>();

        for (NavigationPath path : pathList) {
            pathLegs.add(createPathLeg(path));
        }

        // Mark each leg's last step as destination, level change or zone change and pass it on to the step before it.
        int legListSize = pathLegs.size();

        for (int legNo = 0; legNo < legListSize; legNo++) {
            PathLeg leg = pathLegs.get(legNo);
            List<PathStep> steps = leg.steps;

            // createPathLeg always keeps the destination step last, so this is the leg's end.
            PathStep destStep = steps.get(steps.size() - 1);
            if (legNo == legListSize - 1) {
                destStep.turn = StepTurn.Destination;
            } else {
                PathLeg nextLeg = pathLegs.get(legNo + 1);
                destStep.nextLevel = nextLeg.level;
                destStep.nextZone = nextLeg.zone;

                // A level difference wins over a zone difference. When both match the next leg,
                // the turn is left unchanged.
                if (destStep.level != destStep.nextLevel) {
                    destStep.turn = StepTurn.ChangeLevel;
                } else if (!destStep.zone.equals(destStep.nextZone)) {
                    destStep.turn = StepTurn.ChangeZone;
                }
            }

            // Only a leg's last step can hold these three turns, so in practice only the
            // second-to-last step receives a mergedTurn.
            for (int i = 0; i < steps.size() - 1; i++) {
                PathStep step = steps.get(i);
                PathStep next = steps.get(i + 1);

                if (next.turn == StepTurn.ChangeLevel) {
                    step.mergedTurn = StepTurn.ChangeLevel;
                    step.nextLevel = next.nextLevel;
                    step.nextZone = next.nextZone;
                    if (legNo != legListSize - 1) {
                        step.conveyorType = pathLegs.get(legNo+1).conveyorType;
                    }
                } else if (next.turn == StepTurn.ChangeZone) {
                    step.mergedTurn = StepTurn.ChangeZone;
                    step.nextLevel = next.nextLevel;
                    step.nextZone = next.nextZone;
                } else if (next.turn == StepTurn.Destination) {
                    step.mergedTurn = StepTurn.Destination;
                }
            }

        }

        this.pathLegs = pathLegs;
    }

    /**
     * Makes one Instruction per step, except for a Destination step at a non-zero index, whose
     * preceding step already says "to destination". Each message is a base phrase for the turn, an
     * optional suffix naming the conveyor, zone change, destination or a nearby POI, and a final
     * period.
     */
    private void buildInstructions() {
        instructionList = new ArrayList<>();
        Poi lastPoi= null;
        for (int legNo = 0; legNo < pathLegs.size(); legNo++) {
            PathLeg leg = pathLegs.get(legNo);
            for (int stepNo = 0; stepNo < leg.steps.size(); stepNo++) {

                PathStep step = leg.steps.get(stepNo);
                // A Destination step at index 0 has no preceding step in its leg to carry it, so
                // it keeps its own instruction.
                if (stepNo != 0 && step.turn == StepTurn.Destination) {
                    continue;
                }

                PathStep nextStep = null;
                if (stepNo + 1 < leg.steps.size()) {
                    nextStep = leg.steps.get(stepNo + 1);
                }

                Map<DataApi.FindOptions, Object> options=new HashMap<DataApi.FindOptions, Object>();
                options.put(DataApi.FindOptions.BLACKLIST_CATEGORY,blacklistCategories);

                double poiVicinity = context.getResources().getInteger(R.integer.cpn_navigation_poi_vicinity_meter);
                Translatable message = new Translatable();
                Poi nearestPoi = this.dataApi.findNearestOccupant(new VenueLocation(step.point,step.level,step.zone), poiVicinity, options);
                // true while the step is a level change, zone change or destination step
                boolean moved = true;
                // If nothing is near this step, or the POI found was named in the previous
                // instruction, the lookup is repeated at the next step's position.
                if (nearestPoi == null || (lastPoi!=null && lastPoi.getCode().equals(nearestPoi.getCode()))) {
                    if (nextStep != null) {
                        nearestPoi = this.dataApi.findNearestOccupant(new VenueLocation(nextStep.point,nextStep.level,nextStep.zone), poiVicinity, options);
                    }
                }

                switch (step.turn) {
                    case Forward:
                        setResourceText(message, R.string.cpn_navigation_go_forward);
                        break;
                    case TurnLeft:
                        setResourceText(message, R.string.cpn_navigation_turn_left);
                        break;
                    case TurnRight:
                        setResourceText(message, R.string.cpn_navigation_turn_right);
                        break;
                    case UTurn:
                        setResourceText(message, R.string.cpn_navigation_u_turn);
                        break;
                    case ChangeLevel:
                        Level level=dataApi.getLevelByZoneAndIntLevel(step.nextZone,step.nextLevel);
                        // A boolean resource chooses between the level's full name and its short
                        // name in the change-level text.
                        if (context.getResources().getBoolean(R.bool.cpn_navigation_merge_zone_levels)) {
                            setLocalizedText(message,
                                    LocaleHelper.getLocalizedResources(context, "en").getString(R.string.cpn_navigation_change_level, level.getName().getEn()),
                                    LocaleHelper.getLocalizedResources(context, "zh_CN").getString(R.string.cpn_navigation_change_level, level.getName().getZhCn()),
                                    LocaleHelper.getLocalizedResources(context, "zh_TW").getString(R.string.cpn_navigation_change_level, level.getName().getZhTw()));
                        } else {
                            setLocalizedText(message,
                                    LocaleHelper.getLocalizedResources(context, "en").getString(R.string.cpn_navigation_change_level, level.getShortName().getEn()),
                                    LocaleHelper.getLocalizedResources(context, "zh_CN").getString(R.string.cpn_navigation_change_level, level.getShortName().getZhCn()),
                                    LocaleHelper.getLocalizedResources(context, "zh_TW").getString(R.string.cpn_navigation_change_level, level.getShortName().getZhTw()));
                        }
                        break;
                    case ChangeZone:
                        // show change level text
                        if (context.getResources().getBoolean(R.bool.cpn_navigation_merge_zone_levels)) {
                            Level nextLevel = dataApi.getLevelByZoneAndIntLevel(step.nextZone, step.nextLevel);
                            setLocalizedText(message,
                                    LocaleHelper.getLocalizedResources(context, "en").getString(R.string.cpn_navigation_change_level, nextLevel.getName().getEn()),
                                    LocaleHelper.getLocalizedResources(context, "zh_CN").getString(R.string.cpn_navigation_change_level, nextLevel.getName().getZhCn()),
                                    LocaleHelper.getLocalizedResources(context, "zh_TW").getString(R.string.cpn_navigation_change_level, nextLevel.getName().getZhTw()));
                        } else {
                            Section section = dataApi.getSectionByCode(step.nextZone);
                            setLocalizedText(message,
                                    LocaleHelper.getLocalizedResources(context, "en").getString(R.string.cpn_navigation_change_level, section.getName().getEn()),
                                    LocaleHelper.getLocalizedResources(context, "zh_CN").getString(R.string.cpn_navigation_change_level, section.getName().getZhCn()),
                                    LocaleHelper.getLocalizedResources(context, "zh_TW").getString(R.string.cpn_navigation_change_level, section.getName().getZhTw()));
                        }
                        break;
                    case Destination:
                        setResourceText(message, R.string.cpn_navigation_destination);
                        break;
                }
                // Only geometric turns get a suffix; end steps already state their action in the
                // base phrase.
                if (step.turn != StepTurn.ChangeLevel && step.turn != StepTurn.ChangeZone && step.turn != StepTurn.Destination) {
                    if (step.mergedTurn == StepTurn.ChangeLevel) {
                        int stringResId;
                        switch (step.conveyorType) {
                            case "lift":
                                stringResId = R.string.cpn_navigation_to_lift;
                                break;
                            case "escalator":
                                stringResId = R.string.cpn_navigation_to_escalator;
                                break;
                            case "stair":
                                stringResId = R.string.cpn_navigation_to_staircase;
                                break;
                            default:
                                stringResId = R.string.cpn_navigation_to_unknown_conveyor;
                        }
                        appendResourceText(message, stringResId);
                    } else if (step.mergedTurn == StepTurn.ChangeZone) {
                        appendResourceText(message, R.string.cpn_navigation_change_zone);
                    } else if (step.mergedTurn == StepTurn.Destination) {
                        appendResourceText(message, R.string.cpn_navigation_to_destination);
                    } else if (nearestPoi!=null && (lastPoi==null || !nearestPoi.getCode().equals(lastPoi.getCode()))) {
                        appendLocalizedText(message,
                                LocaleHelper.getLocalizedResources(context, "en").getString(R.string.cpn_navigation_to_poi, nearestPoi.getName().getEn()),
                                LocaleHelper.getLocalizedResources(context, "zh_CN").getString(R.string.cpn_navigation_to_poi, nearestPoi.getName().getZhCn()),
                                LocaleHelper.getLocalizedResources(context, "zh_TW").getString(R.string.cpn_navigation_to_poi, nearestPoi.getName().getZhTw()));
                    }
                    moved=false;
                }
                // Chinese texts end with the full-width period.
                appendLocalizedText(message,".","。","。");
                if (step.turn==StepTurn.Forward && nearestPoi==null && moved) {
                    setLocalizedText(message, "", "", "");
                }
                Instruction instruction = new Instruction(
                        step.point.coordinates(),   // coordinates
                        message,
                        step.zone,
                        step.level);
                // Coordinates mark the step's end position, while origin coordinates mark where
                // doSpeakFromPosition starts to trigger it.
                instruction.setOriginCoordinates(step.originPoint.coordinates());
                instructionList.add(instruction);
                // This may be the POI found at the next step, which then blocks that POI from the
                // next instruction.
                lastPoi=nearestPoi;
            }
        }
    }

    /**
     * Appends the string resource in each of the three locales.
     */
    private void appendResourceText(Translatable translatable, int resourceId) {
        translatable.appendEn(LocaleHelper.getLocalizedResources(context, "en").getString(resourceId));
        translatable.appendZhCn(LocaleHelper.getLocalizedResources(context, "zh_CN").getString(resourceId));
        translatable.appendZhTw(LocaleHelper.getLocalizedResources(context, "zh_TW").getString(resourceId));
    }

    private void appendLocalizedText(Translatable translatable, String en, String zhCn, String zhTw) {
        translatable.appendEn(en);
        translatable.appendZhCn(zhCn);
        translatable.appendZhTw(zhTw);
    }

    /**
     * Maps the app's language code to a TTS locale and selects the first installed voice whose
     * locale string matches exactly. If none matches, the engine's default voice stays in use. The
     * status is passed on whether or not a voice was found.
     */
    private void onTtsInit(TextToSpeech.OnInitListener listener, int status) {
        Locale locale;
        String languageSetting = LocaleHelper.getLanguageCode(context,false);
        // Any code other than the Chinese variants, including unknown ones, falls back to US
        // English.
        switch (languageSetting) {
            case "en":
            default:
                locale=Locale.US;
                break;
            case "zh_CN":
            case "zh-rCN":
                locale=Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh_TW":
            case "zh-rTW":
                // Traditional Chinese is spoken as Cantonese for Hong Kong.
                locale=new Locale("yue", "HK");
        }

        // getVoices can return null, so the loop is guarded.
        if (textToSpeech != null && textToSpeech.getVoices() != null) {
            for (Voice voice : textToSpeech.getVoices()) {
                if (voice.getLocale().toString().equals(locale.toString())) {
                    textToSpeech.setVoice(voice);
                    break;
                }
            }
        }

        if (listener != null) {
            listener.onInit(status);
        }

    }
}
