/*
 * Stand-in for the app's native converter, libofficeconvert (not served here): applyconvert runs
 * Debian's ffmpeg with the given ffmpeg-style arguments, the first of which is a program name and
 * is dropped, and returns ffmpeg's exit status. ffmpeg reads /dev/null as its standard input.
 */
#include <jni.h>
#include <spawn.h>
#include <stdlib.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL
Java_daltano_mp3converter_videotomp3converter_audioconverter_ConvertOfficeVideo_applyconvert(
        JNIEnv *env, jclass type, jobjectArray command)
{
    jsize count = (*env)->GetArrayLength(env, command);
    char **argv = calloc(count + 1, sizeof(char *));
    jstring *args = calloc(count, sizeof(jstring));
    argv[0] = "ffmpeg";
    for (jsize i = 1; i < count; i++) {
        args[i] = (*env)->GetObjectArrayElement(env, command, i);
        argv[i] = (char *) (*env)->GetStringUTFChars(env, args[i], NULL);
    }

    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", 0, 0);
    pid_t pid;
    int status = -1;
    if (posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ) == 0
            && waitpid(pid, &status, 0) == pid && WIFEXITED(status)) {
        status = WEXITSTATUS(status);
    } else {
        status = -1;
    }
    posix_spawn_file_actions_destroy(&actions);

    for (jsize i = 1; i < count; i++) {
        (*env)->ReleaseStringUTFChars(env, args[i], argv[i]);
    }
    free(args);
    free(argv);
    return status;
}
