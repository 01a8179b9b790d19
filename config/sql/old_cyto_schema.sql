/*
 * Old database (CytoDx 1.1/1.2, database "cyto"): the tables, keys and rows of a fresh installation
 * that the migration utility reads. Loaded by config/create-databases.sh into an empty database.
 * The common storage paths and OS_OF_SERVER_MACHINE below are the defaults; create-databases.sh may
 * override them and creates the folders named here.
 */

/* ---------------------------------------------------------------- settings */

CREATE TABLE dbschema (
    name  varchar(100) PRIMARY KEY,
    value text
);

/* ---------------------------------------------------------------- users and roles */

CREATE TABLE dna_users (
    user_id     varchar(20) PRIMARY KEY,            /* U + 6 digits */
    domain_name varchar(256) NOT NULL,
    user_name   varchar(256) NOT NULL,
    enabled     varchar(10) NOT NULL DEFAULT 'true' /* 'true' / 'false' */
);

CREATE TABLE dna_roles_master (
    role_id   varchar(20) PRIMARY KEY,
    role_name varchar(256) NOT NULL,
    is_active boolean NOT NULL DEFAULT true
);

CREATE TABLE dna_user_roles (
    user_id varchar(20) NOT NULL REFERENCES dna_users (user_id) ON DELETE CASCADE,
    role_id varchar(20) NOT NULL REFERENCES dna_roles_master (role_id),
    PRIMARY KEY (user_id, role_id)
);

/* free-text user management log ("User added successfully", "'DOMAIN\user' has logged in", ...) */
CREATE TABLE dna_user_management_log (
    log_time timestamp NOT NULL DEFAULT now(),
    message  text
);

/* users connected from a client machine */
CREATE TABLE dna_connected_users (
    user_id      varchar(20) PRIMARY KEY,
    machine_name varchar(256),
    login_time   timestamp DEFAULT now()
);

/* ---------------------------------------------------------------- spike-in */

CREATE TABLE dna_spike_in_master (
    probename       varchar(256) PRIMARY KEY,
    chromosome      varchar(20),
    cytoband        varchar(64),
    genomiclocation varchar(256),   /* chr:start-end */
    threshold       double precision
);

CREATE TABLE dna_spike_in_identifier (
    name      varchar(256) PRIMARY KEY,
    person_id varchar(20),
    details   bytea                 /* serialized List<List<String>> */
);

CREATE TABLE dna_spike_in_logs (
    id        varchar(64),
    setting_id varchar(256),
    value     text,
    date      timestamp,
    user_id   varchar(20),
    old_value text,
    new_value text
);

/* ---------------------------------------------------------------- generic binary store */

CREATE TABLE dna_generic_blob (
    id         varchar(256) NOT NULL,
    columnname varchar(256) NOT NULL,
    data       bytea,
    PRIMARY KEY (id, columnname)
);

/* ---------------------------------------------------------------- cyto report templates */

CREATE TABLE dna_cyto_report_template (
    template_id  varchar(64) PRIMARY KEY,
    name         varchar(256) NOT NULL,
    created_by   varchar(20),
    last_updated timestamp
);

CREATE TABLE dna_cyto_report_template_property (
    template_id    varchar(64) NOT NULL REFERENCES dna_cyto_report_template (template_id) ON DELETE CASCADE,
    property_key   varchar(256) NOT NULL,
    property_value text
);

CREATE TABLE dna_cyto_report_template_section (
    template_id  varchar(64) NOT NULL REFERENCES dna_cyto_report_template (template_id) ON DELETE CASCADE,
    section_name varchar(64) NOT NULL,
    section_order integer NOT NULL DEFAULT 0,  /* position of the section in the report */
    section_key  varchar(256),
    value        text,
    blob_id      varchar(256)                  /* tag: position of a sample information line */
);

/* tracks and other entities a template refers to */
CREATE TABLE dna_cyto_report_track_map (
    template_id    varchar(64) NOT NULL,
    reference_id   varchar(256) NOT NULL,
    reference_type varchar(64) NOT NULL DEFAULT 'Track'
);

CREATE TABLE dna_cyto_report_entity_map (
    template_id    varchar(64) NOT NULL,
    reference_id   varchar(256) NOT NULL,
    reference_type varchar(64) NOT NULL
);

/* design (amadid, or CGH / SNP for the defaults) -> template */
CREATE TABLE dna_cyto_report_template_design_map (
    design_id      varchar(256) PRIMARY KEY,
    template_id    varchar(64) NOT NULL,
    is_user_edited boolean NOT NULL DEFAULT false
);

/* ---------------------------------------------------------------- sample attribute file (SAF) */

CREATE TABLE dna_saf_master (
    array_id          varchar(256) PRIMARY KEY,
    polarity          varchar(10),
    red_sample        varchar(256),
    green_sample      varchar(256),
    extraction_status integer,
    file_name         varchar(512),
    person_id         varchar(20),
    numcolors         integer,
    isvisible         varchar(10)
);

/* one row per array and dynamic attribute (e.g. 'Global Display Name') */
CREATE TABLE dna_saf_details (
    array_id        varchar(256) NOT NULL REFERENCES dna_saf_master (array_id) ON DELETE CASCADE,
    attribute_name  varchar(256) NOT NULL,
    attribute_value text,
    PRIMARY KEY (array_id, attribute_name)
);

/* ---------------------------------------------------------------- analysis methods */

CREATE TABLE dna_analysis_methods (
    id                 varchar(64) PRIMARY KEY,
    name               varchar(256) NOT NULL,
    person_id          varchar(20),
    type               varchar(64),
    disabled           varchar(10),   /* non-empty: disabled */
    creation_date      varchar(64),   /* dd-MMM-yyyy HH:mm:ss, empty: installation date */
    description        text,
    shared             varchar(10),   /* non-empty: shared */
    visibility         varchar(10),   /* 'true' / 'false' */
    is_dummy           boolean NOT NULL DEFAULT false,
    parameters         bytea,         /* serialized HashMap<String, ParameterSet.Parameter> */
    genomic_parameters bytea
);

/* DEFAULT_ANALYSIS_METHOD_CGH / _SNP and per-design (amadid) default analysis methods */
CREATE TABLE dna_default_settings (
    setting_key varchar(256) PRIMARY KEY,
    value       varchar(256)
);

CREATE TABLE dna_analysis_package_zip_log (
    package_name varchar(256),
    file_name    varchar(512),
    file_path    varchar(1024),
    user_id      varchar(20),
    action       varchar(64),
    log_time     timestamp,
    status       integer
);

/* ---------------------------------------------------------------- genotype references */

CREATE TABLE dna_genotype_reference (
    reference_id  varchar(64) PRIMARY KEY,
    name          varchar(256) NOT NULL,
    person_id     varchar(20),
    creation_date timestamp,
    cut_allele    bytea,
    genotype      bytea,
    header_info   bytea,
    is_doubly_cut bytea,
    probe_id      bytea,
    snp_id        bytea,
    uncut_allele  bytea
);

/* sample name -> genotype reference name */
CREATE TABLE dna_genotype_sample_map (
    sample_name   varchar(256) PRIMARY KEY,
    genotype_name varchar(256)
);

/* ---------------------------------------------------------------- gene lists, probe id lists, notes */

CREATE TABLE dna_gene_list (
    id            varchar(64) PRIMARY KEY,
    name          varchar(256) NOT NULL,
    description   text,
    creation_date timestamp,
    color         varchar(64),
    genes         bytea,          /* serialized List<String> */
    person_id     varchar(20)
);

CREATE TABLE dna_probe_id_list (
    id            varchar(64) PRIMARY KEY,
    name          varchar(256) NOT NULL,
    creation_date timestamp,
    person_id     varchar(20),
    design_id     varchar(256),
    description   text,
    probe_count   integer,
    probe_ids     bytea           /* serialized List */
);

CREATE TABLE dna_standard_notes (
    note_id           varchar(64) PRIMARY KEY,
    title             varchar(256),
    text              text,
    person_id         varchar(20),
    creation_date     timestamp,
    last_updated      timestamp,
    last_updated_user varchar(20),
    is_disabled       boolean NOT NULL DEFAULT false
);

/* ---------------------------------------------------------------- designs */

CREATE TABLE dna_design_master (
    design_id           varchar(256) PRIMARY KEY,  /* <amadid>_<version>, SNP#<id> for the SNP part */
    genomebuild         varchar(32),
    name                varchar(256),
    person_id           varchar(20),
    is_default_design   boolean NOT NULL DEFAULT false,
    is_snp              boolean NOT NULL DEFAULT false,
    type                varchar(64),
    is_import_copmplete boolean NOT NULL DEFAULT true,
    creation_time       varchar(64)                /* yyyy/MM/dd HH:mm:ss */
);

CREATE TABLE dna_design_details (
    design_id         varchar(256) PRIMARY KEY REFERENCES dna_design_master (design_id) ON DELETE CASCADE,
    chr_names         bytea,
    chr_start_row     bytea,
    general_info      bytea,
    non_unique_probes bytea
);

/* design-level serialized columns: REPLICATESINDEXES, ChrNames, ChrStartRow, FILTERMASK, DesignPackInfo */
CREATE TABLE dna_design_columns (
    design_id   varchar(256) NOT NULL,
    column_name varchar(256) NOT NULL,
    value       bytea,
    PRIMARY KEY (design_id, column_name)
);

/* per design, chromosome and column (ProbeName, Start, Stop, FeatureNum, ...) a serialized list */
CREATE TABLE dna_custom_designs (
    design_id   varchar(256) NOT NULL,
    chromosome  varchar(20) NOT NULL,
    column_name varchar(256) NOT NULL,
    data        bytea,
    PRIMARY KEY (design_id, chromosome, column_name)
);

CREATE TABLE dna_design_log (
    time_stamp   timestamp,
    sample_owner varchar(256),
    status       varchar(256),
    sample_info  text
);

CREATE SEQUENCE dna_geml_master_id_seq;

CREATE TABLE dna_geml_master (
    id                  bigint PRIMARY KEY DEFAULT nextval('dna_geml_master_id_seq'),
    amadid              varchar(64),
    design_name         varchar(256),
    genome_build_number varchar(32),
    application_type    varchar(64),
    array_id            bigint,
    design_date         date,
    file_location       varchar(1024),
    imported_by         integer,
    ref_count           integer,
    array_name          varchar(256),
    inserted_by         varchar(20)
);

/* ---------------------------------------------------------------- microarrays */

CREATE TABLE dna_microarray (
    microarray_id varchar(256) PRIMARY KEY,   /* MicroArray... / MicroArrayWrapper... */
    design_id     varchar(256),
    person_id     varchar(20),
    start_time    timestamp
);

/* Array ID, Global Display Name, Green Sample, Red Sample, Polarity, designid, Gender, StdDevLR, ... */
CREATE TABLE dna_microarray_attributes (
    microarray_id  varchar(256) NOT NULL REFERENCES dna_microarray (microarray_id) ON DELETE CASCADE,
    attribute_name varchar(256) NOT NULL,
    value          text,
    PRIMARY KEY (microarray_id, attribute_name)
);

/* per chromosome feature columns (LogRatio, LogRatioError, rProcessedSignal, ...) */
CREATE TABLE dna_microarray_features (
    microarray_id   varchar(256) NOT NULL REFERENCES dna_microarray (microarray_id) ON DELETE CASCADE,
    chromosome_name varchar(20) NOT NULL,
    column_name     varchar(256) NOT NULL,
    data            bytea,
    PRIMARY KEY (microarray_id, chromosome_name, column_name)
);

/* per array serialized objects: BooleanColNameBitIndexMap, CentralizersList, GCInfo, Statistics, FILTERMASK, ... */
CREATE TABLE dna_microarray_blobs (
    microarray_id varchar(256) NOT NULL,
    column_name   varchar(256) NOT NULL,
    data          bytea,
    PRIMARY KEY (microarray_id, column_name)
);

CREATE TABLE dna_microarray_params (
    id    varchar(256) NOT NULL,
    name  varchar(256) NOT NULL,
    value text,
    PRIMARY KEY (id, name)
);

CREATE TABLE dna_microarray_stats (
    id    varchar(256) NOT NULL,
    name  varchar(256) NOT NULL,
    value text,
    PRIMARY KEY (id, name)
);

CREATE TABLE dna_microarray_logs (
    sample_info text,
    status      varchar(256),
    time_stamp  timestamp,
    person_id   varchar(20)
);

/* ---------------------------------------------------------------- filters */

CREATE TABLE dna_filter (
    filter_id   varchar(64) PRIMARY KEY,
    name        varchar(256) NOT NULL,
    type        integer,
    person_id   varchar(20),
    includes    boolean NOT NULL DEFAULT true
);

CREATE TABLE dna_filter_conditions (
    filter_id          varchar(64) NOT NULL REFERENCES dna_filter (filter_id) ON DELETE CASCADE,
    condition_order    integer NOT NULL DEFAULT 0,
    operand            varchar(256),
    operator           varchar(64),
    value              text,
    previous_condition varchar(16),
    datatype           integer
);

/* ---------------------------------------------------------------- tracks */

CREATE TABLE dna_tracks_master (
    track_id     varchar(64) PRIMARY KEY,
    track_name   varchar(256) NOT NULL,
    genome_build varchar(32),
    person_id    varchar(20),
    color        varchar(64),
    is_static    boolean NOT NULL DEFAULT true
);

/* IS_CUSTOM_QUERY_TRACK, TRACK_LAST_UPDATE_TIME (epoch millis), ... */
CREATE TABLE dna_track_attributes (
    track_id varchar(64) NOT NULL REFERENCES dna_tracks_master (track_id) ON DELETE CASCADE,
    name     varchar(256) NOT NULL,
    value    text,
    PRIMARY KEY (track_id, name)
);

CREATE TABLE dna_static_track_data (
    track_id   varchar(64) NOT NULL REFERENCES dna_tracks_master (track_id) ON DELETE CASCADE,
    chromosome varchar(20) NOT NULL,
    data       bytea,              /* serialized RefseqInfo */
    PRIMARY KEY (track_id, chromosome)
);

/* genotype reference -> track id */
CREATE TABLE dna_genotype_track_map (
    genotype_id varchar(64) PRIMARY KEY,
    data        varchar(64)
);

/* ---------------------------------------------------------------- QC metrics */

CREATE TABLE dna_qc_metric_sets (
    group_id        integer PRIMARY KEY,
    group_name      varchar(256) NOT NULL,
    created_on      varchar(64),
    modified_on     varchar(64),
    metric_set_type varchar(64),
    description     text,
    list_of_metrics text,
    is_default      boolean NOT NULL DEFAULT false
);

CREATE TABLE dna_qc_charts (
    chart_id           integer PRIMARY KEY,
    name               varchar(256),
    query_id           integer,
    metric_set_id      integer,
    order_by           varchar(256),
    asc1               boolean,
    order_by2          varchar(256),
    asc2               boolean,
    order_by3          varchar(256),
    asc3               boolean,
    point_color_col    varchar(256),
    color_by_threshold boolean,
    shape_col          varchar(256),
    author             varchar(20),
    created            timestamp,
    last_updated       timestamp
);

CREATE TABLE dna_qc_charts_query (
    query_id   integer PRIMARY KEY,
    name       varchar(256),
    owner      varchar(20),
    created    timestamp,
    modified   timestamp,
    query_data bytea,
    read_only  timestamp,
    type       integer
);

CREATE TABLE dna_qc_thresholds (
    threshold_type                  integer,
    calculation_type                integer,
    metric_set_id                   integer,
    metric_id                       integer,
    upper_limit_constant            varchar(64),
    upper_warning_limit_constant    varchar(64),
    lower_warning_limit_constant    varchar(64),
    lower_limit_constant            varchar(64),
    upper_limit_value               varchar(64),
    upper_warning_limit_value       varchar(64),
    lower_warning_limit_value       varchar(64),
    lower_limit_value               varchar(64),
    query_name                      varchar(256),
    owner                           varchar(20),
    is_evaluator                    varchar(10),
    creation_date                   varchar(64),
    last_updated                    varchar(64)
);

/* ---------------------------------------------------------------- feature extraction protocols */

CREATE TABLE dna_fe_protocol (
    protocol_id        integer PRIMARY KEY,
    name               varchar(256) NOT NULL,
    label              varchar(256),
    description        text,
    default_metric_set integer,
    version            varchar(64),
    xml_file           text,
    time_stamp         date,
    is_permanent       integer,
    original_protocol  varchar(256),
    is_not_removable   integer
);

CREATE TABLE dna_fe_history (
    id                           integer PRIMARY KEY,
    array_id                     varchar(256),
    user_name                    varchar(256),
    barcode                      varchar(256),
    fe_protocol                  varchar(256),
    extraction_date              date,
    qc_report_name               varchar(512),
    qc_report_location           varchar(1024),
    data_directory_location      varchar(1024),
    fe_text_output_file_location varchar(1024),
    fe_version                   varchar(64)
);

/* design (amadid) -> FE protocol name */
CREATE TABLE dna_protocol_design_map (
    design_id     varchar(256) PRIMARY KEY,
    protocol_name varchar(256)
);

/* ---------------------------------------------------------------- workflow jobs */

/* status: 0 waiting, 1 running, 2 completed, 3 failed, 4 aborted */
CREATE TABLE dna_workflow_job (
    job_id          varchar(256) PRIMARY KEY,   /* SubmitWFJob... / WFJob... */
    name            varchar(256),
    description     text,
    submission_time timestamp,
    start_time      timestamp,
    status          integer,
    person_id       varchar(20),
    analysis_id     varchar(64)
);

/* ANALYSIS_METHOD_NAME, JOB_ID_OF_DESIGN_IMPORTER, JOB_OUTPUT_DIR, JOB_OUTPUT_FOLDER_NAME,
   JOB_GDN_DIRECTORY_MAP_STRING, AMPLIFICATION_GAIN_THRESHOLD, DELETION_LOSS_THRESHOLD, ... */
CREATE TABLE dna_workflow_job_settings (
    job_id        varchar(256) NOT NULL REFERENCES dna_workflow_job (job_id) ON DELETE CASCADE,
    setting_key   varchar(256) NOT NULL,
    setting_value text,
    PRIMARY KEY (job_id, setting_key)
);

/* the arrays of a job (MicroArray... / MicroArrayWrapper... ids); a multi-array job's ids sort in the order of
   its JOB_GDN_DIRECTORY_MAP_STRING entries */
CREATE TABLE dna_workflow_job_records (
    job_id    varchar(256) NOT NULL REFERENCES dna_workflow_job (job_id) ON DELETE CASCADE,
    record_id varchar(256) NOT NULL,
    PRIMARY KEY (job_id, record_id)
);

/* WORKFLOW_LOG, Workflow */
CREATE TABLE dna_workflow_job_blobs (
    job_id    varchar(256) NOT NULL,
    blob_type varchar(256) NOT NULL,
    data      bytea,
    PRIMARY KEY (job_id, blob_type)
);

/* ---------------------------------------------------------------- classifications, attributes, search queries */

CREATE TABLE dna_classification (
    id             varchar(64) PRIMARY KEY,
    name           varchar(256) NOT NULL,
    person_id      varchar(20),
    creation_date  timestamp,
    show_in_triage boolean NOT NULL DEFAULT true,
    is_disabled    boolean NOT NULL DEFAULT false
);

CREATE TABLE dna_application_attributes_master (
    attrib_id  varchar(64) PRIMARY KEY,
    name       varchar(256) NOT NULL,
    type       varchar(64),
    person_id  varchar(20),
    datatype   integer,
    is_default boolean NOT NULL DEFAULT false
);

CREATE TABLE dna_application_attributes_logs (
    id         varchar(64),
    setting_id varchar(256),
    value      text,
    date       timestamp,
    user_id    varchar(20)
);

CREATE TABLE dna_search_record_query (
    name      varchar(256) NOT NULL,
    type      varchar(64),               /* Interval Search, Gene Name Search, Attributes Search */
    condition bytea,                     /* serialized Map<String,Object> */
    person_id varchar(20),
    PRIMARY KEY (name, person_id)
);

/* ---------------------------------------------------------------- records and results */

CREATE TABLE dna_record (
    record_id     varchar(256) PRIMARY KEY,
    array_id      varchar(256),
    design_id     varchar(256),
    person_id     varchar(20),
    stat_type     varchar(10),
    aberration_id varchar(256),           /* aberration result id */
    condition_id  varchar(256),
    creation_date timestamp
);

/* Workflow, WORKFLOW_JOB, Experiment, IS_SNP_RESULT_AVAILABLE, Metric Set Name, ... */
CREATE TABLE dna_record_properties (
    record_id varchar(256) NOT NULL REFERENCES dna_record (record_id) ON DELETE CASCADE,
    name      varchar(256) NOT NULL,
    value     text,
    PRIMARY KEY (record_id, name)
);

/* status of an aberration result: Analyzed, Check Out, Check In, Reviewed; person_id = who set it */
CREATE TABLE dna_result_status (
    result_id   varchar(256) PRIMARY KEY,
    status      varchar(64),
    person_id   varchar(20),
    status_time timestamp
);

CREATE TABLE dna_sample_notes (
    note_id      varchar(64) PRIMARY KEY,
    result_id    varchar(256) NOT NULL,
    text         text,
    user_id      varchar(20),
    showinreport boolean NOT NULL DEFAULT false,
    date         timestamp
);

CREATE TABLE dna_combined_condition (
    combined_condition_id varchar(256) PRIMARY KEY,
    condition_id          varchar(256),
    analysis_condition_id varchar(256)
);

CREATE TABLE dna_condition_settings (
    condition_id varchar(256) NOT NULL,
    name         varchar(256) NOT NULL,
    value        text,
    PRIMARY KEY (condition_id, name)
);

CREATE TABLE dna_experiment_result (
    experiment_id varchar(256) PRIMARY KEY,
    data          bytea                   /* serialized ExperimentResult */
);

CREATE TABLE dna_aberrant_intervals (
    result_id             varchar(256) NOT NULL,
    interval_id           varchar(256) NOT NULL,
    chr                   integer,
    start                 integer,
    stop                  integer,
    type                  varchar(64),
    state                 varchar(64),
    probes                integer,
    meanlogratio          real,
    supress               boolean NOT NULL DEFAULT false,
    classification        text,
    beg_ind               integer,
    end_ind               integer,
    max_start             integer,
    max_stop              integer,
    original_start        integer,
    original_stop         integer,
    pval                  numeric,
    num_of_non_nan_probes integer,
    parent                varchar(256),
    PRIMARY KEY (result_id, interval_id)
);

/* intervals of a checked-out result as edited by the user */
CREATE TABLE dna_aberrant_intervals_temp (LIKE dna_aberrant_intervals INCLUDING ALL);

CREATE TABLE dna_interval_notes (
    result_id    varchar(256) NOT NULL,
    interval_id  varchar(256) NOT NULL,
    text         text,
    user_id      varchar(20),
    showinreport boolean NOT NULL DEFAULT false,
    date         timestamp
);

CREATE TABLE dna_triage_logs (
    result_id varchar(256) NOT NULL,
    user_id   varchar(20),
    old_value text,
    log_event varchar(256),
    new_value text,
    log_time  timestamp
);

CREATE TABLE dna_report_checksum (
    record_id   varchar(256) NOT NULL,
    report_name varchar(512) NOT NULL,
    checksum    bytea,
    PRIMARY KEY (record_id, report_name)
);

CREATE TABLE dna_record_logs (
    sample_info  varchar(256),   /* record id */
    job_name     varchar(256),
    status       varchar(256),
    record_owner varchar(256),
    time_stamp   timestamp
);

/* per genome build (hg19, ...) and chromosome a serialized GenomeBuild */
CREATE TABLE dna_genome_build (
    genome_build varchar(32) NOT NULL,
    key          varchar(64) NOT NULL,
    data         bytea,
    PRIMARY KEY (genome_build, key)
);

CREATE TABLE dna_customized_links (
    urlname varchar(256) PRIMARY KEY,
    urldesc text,
    creator varchar(20),
    disable boolean NOT NULL DEFAULT false
);

/* ---------------------------------------------------------------- single-cell references */

CREATE TABLE dna_single_cell_reference (
    reference_id    varchar(64) PRIMARY KEY,
    name            varchar(256) NOT NULL,
    amadid          varchar(64),
    design_id       varchar(256),
    array_position  varchar(16),
    channel_name    varchar(16),
    saved_by        varchar(20),
    creation_date   date,
    no_of_times_used integer NOT NULL DEFAULT 0,
    favorite        boolean NOT NULL DEFAULT false,
    header          bytea               /* serialized FEFileHeader */
);

CREATE TABLE dna_single_cell_reference_details (
    reference_id varchar(64) PRIMARY KEY REFERENCES dna_single_cell_reference (reference_id) ON DELETE CASCADE,
    data         bytea                  /* serialized HashMap<Integer, FEFileRow> */
);

/* ---------------------------------------------------------------- rows of a fresh installation */

INSERT INTO dbschema (name, value) VALUES
    ('SERVER_VERSION', '1.2.0.3'),
    ('COMMON_STORAGE_DIR', '/tmp/cytodx/OldCommonStorage/'),
    ('COMMON_STORAGE_LOCAL', '/tmp/cytodx/OldCommonStorage/'),
    ('COMMON_STORAGE_DIR_MAC', '/tmp/cytodx/OldCommonStorage/'),
    ('OS_OF_SERVER_MACHINE', 'Linux'),
    ('GENOMEBUILD', 'hg19'),
    ('INSTALLATION_DATE', to_char(now(), 'DD-Mon-YYYY HH24:MI:SS')),
    ('BACKUP_RESTORE_IN_PROGRESS', 'false');

INSERT INTO dna_roles_master (role_id, role_name, is_active) VALUES
    ('AR0001', 'System Admin', true),
    ('AR0002', 'Analyst', true),
    ('AR0003', 'Lab Director', true),
    ('AR0004', 'Reviewer', true);

/* the administrator created by the installer */
INSERT INTO dna_users (user_id, domain_name, user_name, enabled) VALUES
    ('U000001', 'LOCAL', 'admin', 'true');
INSERT INTO dna_user_roles (user_id, role_id) VALUES
    ('U000001', 'AR0001');

/* analysis methods shipped with the product (the migration leaves them out by name) */
INSERT INTO dna_analysis_methods (id, name, person_id, type, creation_date, description, shared, visibility, is_dummy) VALUES
    ('Workflow118210544689003143230736', 'Default Analysis Method - CGH v2', 'GLOBAL', 'CGH', '', 'Default analysis method for CGH designs', 'true', 'true', false),
    ('Workflow118210544689003143230737', 'Default Analysis Method - CGH+SNP v2', 'GLOBAL', 'CGH+SNP', '', 'Default analysis method for CGH+SNP designs', 'true', 'true', false),
    ('Workflow118210544689003143230746', 'DefaultDummyWorkflow', 'GLOBAL', 'CGH', '', '', 'true', 'true', true);

INSERT INTO dna_default_settings (setting_key, value) VALUES
    ('DEFAULT_ANALYSIS_METHOD_CGH', 'Workflow118210544689003143230736'),
    ('DEFAULT_ANALYSIS_METHOD_SNP', 'Workflow118210544689003143230737');

/* the QC metric set shipped with the product (the migration takes its thresholds, not the set) */
INSERT INTO dna_qc_metric_sets (group_id, group_name, created_on, modified_on, metric_set_type, description, list_of_metrics, is_default) VALUES
    (1, 'CytoCGH_Dx_QCMT_Jul15', '', '', 'CGH', 'Default QC metric set', '', true);

/* the FE protocol shipped with the product: not removable, so the migration leaves it out */
INSERT INTO dna_fe_protocol (protocol_id, name, label, description, default_metric_set, version, xml_file, time_stamp, is_permanent, original_protocol, is_not_removable) VALUES
    (1, 'CytoCGH_Dx_0120_Jul20', 'CytoCGH_Dx_0120_Jul20', 'Default feature extraction protocol', 1, '1.0', '', current_date, 1, '', 1);

/* the default sample attributes (the migration makes them GLOBAL and leaves "Hyb'd By" out) */
INSERT INTO dna_application_attributes_master (attrib_id, name, type, person_id, datatype, is_default) VALUES
    ('ApplicationAttribute0000000000000001', 'Hyb''d By', 'Sample', NULL, 0, true),
    ('ApplicationAttribute0000000000000002', 'Hyb Date', 'Sample', NULL, 2, true);
