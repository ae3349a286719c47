/* Stand-in for the photo-filter library's native part, which no registry serves. The filters
 * of the stand-in in stubs/java run in Java, so this library only has to load. */
int JNI_OnLoad(void *vm, void *reserved) {
    return 0x00010006; /* JNI_VERSION_1_6 */
}
