/*
 * Lets the user put the selected templates into a group, or make them ungrouped, and create,
 * rename or delete groups. The constructor keeps only the distinct template ids. method_25426
 * loads the templates and groups from TemplateStorage into lists that the screen edits in place
 * and saves back whole. selectedTargetIndex picks the target: 0 means ungrouped and i + 1 means
 * groups[i]. The target button steps through these, and updateButtons re-checks which actions are
 * enabled after every change. Leaving rebuilds CraftTemplatesScreen with returnGroupId, while
 * deletion passes through a confirmation screen that reopens a fresh copy of this screen.
 */
package com.vallatia.autocrafttomsaddon.client.gui;

import com.vallatia.autocrafttomsaddon.client.template.SavedCraftTemplate;
import com.vallatia.autocrafttomsaddon.client.template.TemplateGroup;
import com.vallatia.autocrafttomsaddon.client.template.TemplateScreenActions;
import com.vallatia.autocrafttomsaddon.client.template.TemplateStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6382;

@Environment(EnvType.CLIENT)
public class TemplateGroupScreen extends class_437 {

    /**
     * Rows sit at offsets 30 (target), 58 (name field), 88 (assign and create), 116 (rename and
     * delete) and 144 (done), which fits inside the 174 px height.
     */
    private static final int PANEL_WIDTH = 284;
    private static final int PANEL_HEIGHT = 174;

    private final class_437 terminalParent;
    private final TemplateScreenActions actions;
    /**
     * Only ids are kept; findTemplates matches them against the templates that method_25426
     * reloads, so the screen always edits the freshly loaded objects.
     */
    private final List<String> templateIds = new ArrayList<>();
    private final String returnGroupId;
    /**
     * Refilled from storage on each method_25426; assign and delete change these objects and pass
     * the whole list to TemplateStorage.saveAll.
     */
    private final List<SavedCraftTemplate> templates = new ArrayList<>();
    private final List<TemplateGroup> groups = new ArrayList<>();

    private int panelX;
    private int panelY;
    /**
     * 0 selects ungrouped and i + 1 selects groups[i]; kept between 0 and groups.size().
     */
    private int selectedTargetIndex;

    private class_342 groupNameField;
    private class_4185 targetButton;
    private class_4185 assignButton;
    private class_4185 createButton;
    private class_4185 renameButton;
    private class_4185 deleteButton;

    public TemplateGroupScreen(class_437 terminalParent,
                               TemplateScreenActions actions,
                               SavedCraftTemplate template){
        // A null template becomes an empty list, which leaves the screen managing groups only.
        this(terminalParent, actions, template == null ? List.of() : List.of(template), null);
    }

    public TemplateGroupScreen(class_437 terminalParent,
                               TemplateScreenActions actions,
                               List<SavedCraftTemplate> selectedTemplates){
        this(terminalParent, actions, selectedTemplates, null);
    }

    public TemplateGroupScreen(class_437 terminalParent,
                               TemplateScreenActions actions,
                               List<SavedCraftTemplate> selectedTemplates,
                               String returnGroupId){
        super(class_2561.method_43471("autocrafttomsaddon.templates.group_title"));
        this.terminalParent = terminalParent;
        this.actions = actions;
        this.returnGroupId = returnGroupId;

        // Drops null templates, null ids and repeats while keeping the first-seen order, so the
        // templates [A, B, A] give the ids [A, B].
        if(selectedTemplates != null){
            Set<String> uniqueIds = new HashSet<>();
            for(SavedCraftTemplate template : selectedTemplates){
                if(template != null && template.getId() != null && uniqueIds.add(template.getId())){
                    templateIds.add(template.getId());
                }
            }
        }
    }

    @Override
    protected void method_25426(){
        super.method_25426();

        // Loading here rather than in the constructor means every method_25426 call picks up what
        // is currently in storage.
        templates.clear();
        templates.addAll(TemplateStorage.loadAll());

        groups.clear();
        groups.addAll(TemplateStorage.loadGroups());

        panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        panelY = (this.field_22790 - PANEL_HEIGHT) / 2;

        // With no templates selected, the target starts on returnGroupId's group; otherwise it
        // starts on the group the selected templates share.
        if(templateIds.isEmpty()){
            selectTargetById(returnGroupId);
        } else {
            selectCurrentTemplateGroup();
        }

        // Built after the selection is chosen, so its first label already names the right target.
        targetButton = this.method_37063(class_4185.method_46430(
                getTargetButtonText(),
                button -> cycleTarget()
        ).method_46434(panelX + 12, panelY + 30, PANEL_WIDTH - 24, 20).method_46431());

        groupNameField = new class_342(
                this.field_22793,
                panelX + 12,
                panelY + 58,
                PANEL_WIDTH - 24,
                20,
                class_2561.method_43471("autocrafttomsaddon.templates.group_name")
        );
        groupNameField.method_1880(48);
        // method_1887 receives the group_name text while the field is blank and "" once it has
        // text; updateGroupNameSuggestion keeps this in step.
        groupNameField.method_1887(class_2561.method_43471("autocrafttomsaddon.templates.group_name").getString());
        groupNameField.method_1863(value -> {
            updateGroupNameSuggestion();
            updateButtons();
        });
        this.method_37063(groupNameField);

        // Two columns, each (284 - 36) / 2 = 124 wide: the left one at panelX + 12 and the right
        // one at panelX + 12 + 124 + 12 = panelX + 148.
        assignButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("autocrafttomsaddon.templates.group_assign"),
                button -> assignTemplates()
        ).method_46434(panelX + 12, panelY + 88, (PANEL_WIDTH - 36) / 2, 20).method_46431());

        createButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("autocrafttomsaddon.templates.group_create"),
                button -> createGroup()
        ).method_46434(panelX + 12 + ((PANEL_WIDTH - 36) / 2) + 12, panelY + 88, (PANEL_WIDTH - 36) / 2, 20).method_46431());

        renameButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("autocrafttomsaddon.templates.group_rename"),
                button -> renameGroup()
        ).method_46434(panelX + 12, panelY + 116, (PANEL_WIDTH - 36) / 2, 20).method_46431());

        deleteButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43471("autocrafttomsaddon.templates.group_delete"),
                button -> confirmDeleteGroup()
        ).method_46434(panelX + 12 + ((PANEL_WIDTH - 36) / 2) + 12, panelY + 116, (PANEL_WIDTH - 36) / 2, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.done"),
                button -> returnToTemplates()
        ).method_46434(panelX + 12, panelY + 144, PANEL_WIDTH - 24, 20).method_46431());

        this.method_37063(new class_339(panelX + PANEL_WIDTH - 16, panelY + 6, 10, 10, class_2561.method_43470("x")){
            @Override
            protected void method_48579(class_332 context, int mouseX, int mouseY, float delta){
                int color = method_49606() ? 0xFFFFFFFF : 0xFFB8B8B8;
                context.method_25303(class_310.method_1551().field_1772, "x", method_46426() + 2, method_46427() + 1, color);
            }

            @Override
            public void method_25348(double mouseX, double mouseY){
                returnToTemplates();
            }

            @Override
            public void method_47399(class_6382 builder){
                method_37021(builder);
            }
        });

        // Runs once every button exists, so they all start in the right enabled state.
        updateButtons();
    }

    // Drawn once, at the top of render: the base render would otherwise draw it again over the panel.
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks){
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks){
        super.method_25420(context, mouseX, mouseY, deltaTicks);

        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xDD101010);
        context.method_25294(panelX + 1, panelY + 1, panelX + PANEL_WIDTH - 1, panelY + PANEL_HEIGHT - 1, 0xCC1E1E1E);
        context.method_27535(this.field_22793, this.field_22785, panelX + 12, panelY + 10, 0xFFFFFF);

        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    @Override
    public boolean method_25421(){
        return false;
    }

    @Override
    public void method_25419(){
        returnToTemplates();
    }

    /**
     * Treats blank group ids as null. The target becomes a group only if every selected template
     * has the same non-null group and that group is in groups. With groups [g1, g2], two templates
     * both in g2 give index 2; one in g2 and one ungrouped leave index 0.
     */
    private void selectCurrentTemplateGroup(){
        selectedTargetIndex = 0;

        List<SavedCraftTemplate> selected = findTemplates();
        if(selected.isEmpty()) return;

        String commonGroupId = selected.get(0).getGroupId();
        if(commonGroupId == null || commonGroupId.isBlank()) commonGroupId = null;

        for(SavedCraftTemplate template : selected){
            String groupId = template.getGroupId();
            if(groupId == null || groupId.isBlank()) groupId = null;

            // Compares ids that may be null: it stops when a null meets a non-null, or when two
            // non-null ids differ.
            if(commonGroupId == null ? groupId != null : !commonGroupId.equals(groupId)){
                return;
            }
        }

        if(commonGroupId == null) return;

        for(int i = 0; i < groups.size(); i++){
            TemplateGroup group = groups.get(i);
            if(group != null && commonGroupId.equals(group.getId())){
                selectedTargetIndex = i + 1;
                return;
            }
        }
    }

    /**
     * Steps forward and wraps around; with two groups the count is 3, so the index goes 0, 1, 2,
     * 0.
     */
    private void cycleTarget(){
        int count = getTargetCount();
        if(count <= 0){
            selectedTargetIndex = 0;
        } else {
            selectedTargetIndex = (selectedTargetIndex + 1) % count;
        }

        if(targetButton != null){
            targetButton.method_25355(getTargetButtonText());
        }

        updateButtons();
    }

    private void updateGroupNameSuggestion(){
        if(groupNameField == null) return;

        if(groupNameField.method_1882().isBlank()){
            groupNameField.method_1887(class_2561.method_43471("autocrafttomsaddon.templates.group_name").getString());
        } else {
            groupNameField.method_1887("");
        }
    }

    /**
     * Assign needs at least one stored selected template, create needs a non-blank name, rename
     * needs both a custom group and a name, and delete needs a custom group.
     */
    private void updateButtons(){
        boolean hasTemplates = !findTemplates().isEmpty();
        boolean customGroupSelected = getSelectedCustomGroup() != null;
        boolean hasName = groupNameField != null && !groupNameField.method_1882().trim().isBlank();

        if(assignButton != null) assignButton.field_22763 = hasTemplates;
        if(createButton != null) createButton.field_22763 = hasName;
        if(renameButton != null) renameButton.field_22763 = customGroupSelected && hasName;
        if(deleteButton != null) deleteButton.field_22763 = customGroupSelected;
    }

    /**
     * Index 0 clears each selected template's group, and a custom group sets its id on them. The
     * whole templates list is then saved, unselected templates included, and the screen goes back.
     */
    private void assignTemplates(){
        List<SavedCraftTemplate> selected = findTemplates();
        if(selected.isEmpty()){
            returnToTemplates();
            return;
        }

        TemplateGroup group = getSelectedCustomGroup();
        for(SavedCraftTemplate template : selected){
            if(isUngroupedSelected()){
                template.setGroupId(null);
            } else if(group != null){
                template.setGroupId(group.getId());
            }
        }

        TemplateStorage.saveAll(templates);
        returnToTemplates();
    }

    private void createGroup(){
        if(groupNameField == null) return;

        String requestedName = groupNameField.method_1882().trim();
        if(requestedName.isBlank()){
            updateButtons();
            return;
        }

        // The name is made unique among the groups first, and the id is then derived from that
        // unique name.
        String uniqueName = TemplateStorage.makeUniqueGroupName(groups, requestedName);
        String uniqueId = TemplateStorage.makeUniqueGroupId(groups, uniqueName);

        groups.add(new TemplateGroup(uniqueId, uniqueName));
        TemplateStorage.saveGroups(groups);

        // Clearing the field makes hasName false again, so create and rename turn off until a new
        // name is typed.
        groupNameField.method_1852("");
        updateGroupNameSuggestion();
        // The list is replaced with what loadGroups returns, so the new group is then located by
        // id rather than by where it was appended.
        reloadGroupsOnly();
        selectTargetById(uniqueId);
    }

    private void renameGroup(){
        TemplateGroup group = getSelectedCustomGroup();
        if(group == null || groupNameField == null) return;

        String requestedName = groupNameField.method_1882().trim();
        if(requestedName.isBlank()){
            updateButtons();
            return;
        }

        // The group is left out of the name check, so keeping its current name gets no suffix.
        List<TemplateGroup> others = new ArrayList<>(groups);
        others.removeIf(existing -> existing != null
                && group.getId() != null
                && group.getId().equals(existing.getId()));

        // The group object is renamed inside groups, so saving groups stores the new name.
        group.setName(TemplateStorage.makeUniqueGroupName(others, requestedName));
        TemplateStorage.saveGroups(groups);

        groupNameField.method_1852("");
        updateGroupNameSuggestion();
        // The reload sorts by name again, so the target follows the renamed group by id.
        reloadGroupsOnly();
        selectTargetById(group.getId());
    }

    /**
     * The callback runs on either answer. On yes, it removes the group, clears that group id from
     * every template carrying it, and saves both lists. Either way it opens a new
     * TemplateGroupScreen with the same selection, whose method_25426 reloads from storage.
     */
    private void confirmDeleteGroup(){
        TemplateGroup group = getSelectedCustomGroup();
        if(group == null || this.field_22787 == null) return;

        class_410 confirmScreen = new class_410(
                confirmed -> {
                    if(confirmed){
                        String groupId = group.getId();
                        groups.removeIf(existing -> existing != null
                                && groupId != null
                                && groupId.equals(existing.getId()));

                        for(SavedCraftTemplate template : templates){
                            if(template != null && groupId != null && groupId.equals(template.getGroupId())){
                                template.setGroupId(null);
                            }
                        }

                        TemplateStorage.saveGroups(groups);
                        TemplateStorage.saveAll(templates);
                    }

                    if(this.field_22787 != null){
                        this.field_22787.method_1507(new TemplateGroupScreen(terminalParent, actions, findTemplates(), returnGroupId));
                    }
                },
                class_2561.method_43471("autocrafttomsaddon.templates.group_delete_confirm_title"),
                class_2561.method_43470(group.getName() == null ? "Group" : group.getName())
        );

        this.field_22787.method_1507(confirmScreen);
    }

    /**
     * A blank, null or unknown id selects ungrouped (index 0); a match selects position + 1. The
     * button label and enabled states are then refreshed.
     */
    private void selectTargetById(String groupId){
        if(groupId == null || groupId.isBlank()){
            selectedTargetIndex = 0;
        } else {
            selectedTargetIndex = 0;
            for(int i = 0; i < groups.size(); i++){
                TemplateGroup group = groups.get(i);
                if(group != null && groupId.equals(group.getId())){
                    selectedTargetIndex = i + 1;
                    break;
                }
            }
        }

        if(targetButton != null){
            targetButton.method_25355(getTargetButtonText());
        }
        updateButtons();
    }

    private void reloadGroupsOnly(){
        groups.clear();
        groups.addAll(TemplateStorage.loadGroups());
        // Clamps the index into the new range; for example, index 3 after a reload that leaves one
        // group becomes min(3, 2 - 1) = 1.
        selectedTargetIndex = Math.max(0, Math.min(selectedTargetIndex, getTargetCount() - 1));
        if(targetButton != null){
            targetButton.method_25355(getTargetButtonText());
        }
        updateButtons();
    }

    /**
     * Follows the order of the loaded templates, not the order of selection, and ids whose
     * templates are no longer stored simply drop out.
     */
    private List<SavedCraftTemplate> findTemplates(){
        List<SavedCraftTemplate> selected = new ArrayList<>();
        if(templateIds.isEmpty()) return selected;

        Set<String> ids = new HashSet<>(templateIds);

        for(SavedCraftTemplate template : templates){
            if(template != null && template.getId() != null && ids.contains(template.getId())){
                selected.add(template);
            }
        }

        return selected;
    }

    /**
     * One extra slot for the ungrouped target, so the count is never below 1.
     */
    private int getTargetCount(){
        return 1 + groups.size();
    }

    private boolean isUngroupedSelected(){
        return selectedTargetIndex == 0;
    }

    /**
     * Returns null for the ungrouped index and for any index past the end of groups.
     */
    private TemplateGroup getSelectedCustomGroup(){
        int groupIndex = selectedTargetIndex - 1;
        if(groupIndex < 0 || groupIndex >= groups.size()) return null;
        return groups.get(groupIndex);
    }

    /**
     * The label uses the translated ungrouped text, or the group's name with "Group" as the
     * fallback for a missing group or name.
     */
    private class_2561 getTargetButtonText(){
        String name;

        if(isUngroupedSelected()){
            name = class_2561.method_43471("autocrafttomsaddon.templates.group_ungrouped").getString();
        } else {
            TemplateGroup group = getSelectedCustomGroup();
            name = group == null || group.getName() == null ? "Group" : group.getName();
        }

        return class_2561.method_43469("autocrafttomsaddon.templates.group_target", name);
    }

    /**
     * Like the rename screen, this does nothing when field_22787 is null.
     */
    private void returnToTemplates(){
        if(this.field_22787 != null){
            this.field_22787.method_1507(new CraftTemplatesScreen(terminalParent, actions, returnGroupId));
        }
    }
}
