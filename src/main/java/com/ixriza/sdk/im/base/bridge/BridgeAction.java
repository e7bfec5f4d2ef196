/*
 * Lists 30 named action constants.
 */
package com.ixriza.sdk.im.base.bridge;

public enum BridgeAction {
    /**
     * The names are camelCase, so name() and valueOf() use exactly these spellings.
     */
    openPlayerDetail,
    sendMessage,
    getMessages,
    joinAlliance,
    claimLuckyPack,
    getPlayer,
    getPopupItems,
    onPopupItemClick,
    openCoordinate,
    sendHorn,
    getUnReadInfo,
    sendRead,
    getHornCountAndPrice,
    getLuckyPackInfo,
    onChatTypeChanged,
    openRecharge,
    pauseMusic,
    resumeMusic,
    setMessageReaded,
    messageAction,
    share,
    muteMusic,
    unmuteMusic,
    audioRoomInviteAllianceMember,
    audioRoomInvitationResponse,
    autoTranslation,
    getLastLocation,
    uploadLocation,
    updateSettings,
    getAllWarZones,
}
