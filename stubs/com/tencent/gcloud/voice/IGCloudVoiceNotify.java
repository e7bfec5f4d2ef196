// Stand-in for the voice engine's callback interface (Tencent GCloudVoice is a device-like host
// SDK that isn't on a public registry): the callbacks GCloudVoiceEngine.Poll delivers.
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnRoleChanged(int code, String roomName, int memberId, int role);

    void OnJoinRoom(int code, String roomName, int memberId);

    void OnStatusUpdate(int status, String roomName, int memberId);

    void OnQuitRoom(int code, String roomName);

    void OnMemberVoice(String roomName, int memberId, int status);

    void OnMemberVoice(int[] members, int count);

    void OnUploadFile(int code, String filePath, String fileId);

    void OnDownloadFile(int code, String filePath, String fileId);

    void OnPlayRecordedFile(int code, String filePath);

    void OnApplyMessageKey(int code);

    void OnSpeechToText(int code, String fileId, String result);

    void OnRecording(char[] data, int length);

    void OnStreamSpeechToText(int code, int error, String result, String voicePath);
}
